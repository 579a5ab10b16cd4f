/*
 * One click listener serves several buttons of a UnifiedColorSelector, and clickAction picks the
 * behaviour. Action 0 opens a solid-colour picker dialog, 1 toggles a screen-sampling eyedropper
 * overlay, 2 opens a gradient editor, and any other value resets the selection. Actions 0 and 2
 * call releaseEyedropper first. Action 1 keeps its overlay in the selector's eyedropperView field,
 * which is also how the next click on that button knows to close it, and the overlay's listeners
 * write picked colours back into the same selector.
 */
package app.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import app.callbacks.CallbackDispatcher;
import app.questions.QuestionsHost;
import app.res.ViewIds;
import com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView;
import com.talnedor.birthdayinvitation.editor.EditorCallbackHolder;
import com.talnedor.birthdayinvitation.editor.fragments.ColorMenuFragment;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public final class ColorSelectorClickListener implements View.OnClickListener {
    public final int clickAction;
    public final UnifiedColorSelector selector;

    public ColorSelectorClickListener(UnifiedColorSelector unifiedColorSelector, int i) {
        this.clickAction = i;
        this.selector = unifiedColorSelector;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ViewGroup viewGroup;
        Activity activityUnwrap;
        UnifiedColorSelector unifiedColorSelector = this.selector;
        switch (this.clickAction) {
            case 0:
                unifiedColorSelector.releaseEyedropper();
                // The dialog starts from the selector's current colour and is handed a dispatcher
                // that holds the selector.
                new ColorPickerDialog(unifiedColorSelector.getContext(), unifiedColorSelector.currColor,
                        new app.billing.CallbackDispatcher(21, unifiedColorSelector), 0).show();
                return;
            case 1:
                // A second press while the overlay exists just closes it, which makes this button
                // a toggle.
                if (unifiedColorSelector.eyedropperView != null) {
                    unifiedColorSelector.releaseEyedropper();
                    return;
                }
                // Chooses the container to sample: the logo editor's parent if it is attached,
                // otherwise the background image holder's parent. In the second case it climbs one
                // more level unless that parent is a CardView.
                View view2 = unifiedColorSelector.logoEditor;
                if (view2 != null && (view2.getParent() instanceof ViewGroup)) {
                    viewGroup = (ViewGroup) unifiedColorSelector.logoEditor.getParent();
                } else {
                    View view3 = unifiedColorSelector.backgroundImageHolder;
                    if (view3 != null && (view3.getParent() instanceof ViewGroup)) {
                        ViewGroup viewGroup2 = (ViewGroup) unifiedColorSelector.backgroundImageHolder.getParent();
                        if (viewGroup2 != null && (viewGroup2.getParent() instanceof ViewGroup) && !(viewGroup2 instanceof CardView)) {
                            viewGroup2 = (ViewGroup) viewGroup2.getParent();
                        }
                        viewGroup = viewGroup2;
                    } else {
                        viewGroup = null;
                    }
                }
                // A container that is missing or not yet laid out (zero width or height) can't be
                // drawn into a bitmap, so the click is ignored.
                if (viewGroup == null || viewGroup.getWidth() <= 0 || viewGroup.getHeight() <= 0) {
                    return;
                }
                LogoEditorView logoEditorView = unifiedColorSelector.logoEditor;
                if (logoEditorView != null) {
                    logoEditorView.setDropperActive(true);
                }
                Context context = unifiedColorSelector.getContext();
                // Unwraps ContextWrapper layers until an Activity is found. The Activity check
                // sits inside the wrapper branch because Activity is itself a ContextWrapper. A
                // non-wrapper context ends the search with no Activity, and the action bar is then
                // left as it is.
                while (true) {
                    if (!(context instanceof ContextWrapper)) {
                        activityUnwrap = null;
                        break;
                    } else {
                        if (context instanceof Activity) {
                            activityUnwrap = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                }
                if (activityUnwrap != null) {
                    View viewFindViewById = activityUnwrap.findViewById(ViewIds.selectionActionBar);
                    if (viewFindViewById != null) {
                        viewFindViewById.setVisibility(View.GONE);
                    }
                }
                try {
                    int width = viewGroup.getWidth();
                    int height = viewGroup.getHeight();
                    // The container is snapshotted at its current size before the overlay is
                    // added, so the overlay itself is not part of the sampled image.
                    Bitmap bitmapCreateBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    viewGroup.draw(new Canvas(bitmapCreateBitmap));
                    unifiedColorSelector.eyedropperView = new CanvasEyedropperView(unifiedColorSelector.getContext(), bitmapCreateBitmap);
                    unifiedColorSelector.eyedropperView.setOnColorPickerListener(new ColorPickerCallback(unifiedColorSelector));
                    unifiedColorSelector.eyedropperView.setOnOutsideTouchListener(new QuestionsHost(6, unifiedColorSelector));
                    // The loupe starts at the container's centre; for a 1080x600 container that is
                    // (540, 300).
                    unifiedColorSelector.eyedropperView.setInitialCenter(width / 2, height / 2);
                    // As a MATCH_PARENT child, the overlay covers the whole container it sampled.
                    viewGroup.addView(unifiedColorSelector.eyedropperView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return;
                } catch (Throwable unused) {
                    LogoEditorView logoEditorView2 = unifiedColorSelector.logoEditor;
                    if (logoEditorView2 != null) {
                        logoEditorView2.setDropperActive(false);
                        return;
                    }
                    return;
                }
            case 2: {
                unifiedColorSelector.releaseEyedropper();
                GradientSpec gradient = unifiedColorSelector.currGradient;
                // GradientSpec.copy clones every array, so edits made in the dialog do not reach
                // currGradient's arrays.
                GradientSpec gradientCopy = gradient != null ? gradient.copy() : null;
                GradientMakerDialog dialog = new GradientMakerDialog(unifiedColorSelector.getContext(), gradientCopy,
                        new CallbackDispatcher(28, unifiedColorSelector));
                BackgroundImageHolder backgroundImageHolder = unifiedColorSelector.backgroundImageHolder;
                LogoEditorView logoEditor = unifiedColorSelector.logoEditor;
                // The dialog also receives the image holder and logo editor, and either may be
                // null.
                dialog.imageHolder = backgroundImageHolder;
                dialog.logoEditor = logoEditor;
                dialog.show();
                return;
            }
            default: {
                // The reset listener must be an EditorCallbackHolder or the cast throws
                // ClassCastException. With no listener and no gradientSelectionSet, the click
                // changes nothing.
                ResetClickListener selectorListener = unifiedColorSelector.resetClickListener;
                if (selectorListener != null) {
                    EditorCallbackHolder callbackHolder = (EditorCallbackHolder) selectorListener;
                    ColorMenuFragment.handleSelectorAction((ColorMenuFragment) callbackHolder.fragment, callbackHolder.target);
                } else if (unifiedColorSelector.gradientSelectionSet) {
                    // Without a listener, reset goes back to the custom selection the selector was
                    // given (its fill type, colour and gradient).
                    unifiedColorSelector.setIsAutomatic(false);
                    unifiedColorSelector.setColorState(unifiedColorSelector.customFillType,
                            unifiedColorSelector.customColor, unifiedColorSelector.customGradient);
                    unifiedColorSelector.notifyColorChanged();
                }
                return;
            }
        }
    }
}
