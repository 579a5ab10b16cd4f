package editor.sheet;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.l_2;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.TaskRunnable;
import com.talnedor.birthdayinvitation.editor.tabs.ControlsHolder;

import java.util.ArrayList;

import app.res.ViewIds;

/**
 * Controller for the editor's bottom sheet (optionSheetWrap).
 * Slides the sheet into view and resets the surrounding panel state.
 */
public final class SheetController {

    public final EditorActivity activity;
    public boolean sheetVisible;
    public ValueAnimator animator;
    public boolean tabsReset;
    public boolean suppressHide;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SheetController(EditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Animates the translationY of the given views from {@code fromY} to
     * {@code toY}, cancelling any translation still running.
     */
    public void animateTranslation(ArrayList views, float fromY, float toY, l_2 end) {
        // Cancelling the old animator marks its SheetHideListener as cancelled, so it neither
        // snaps nor runs its callback. The new run starts at fromY, not where the old one stopped.
        if (animator != null && animator.isRunning()) animator.cancel();
        long t = SystemClock.uptimeMillis();
        animator = ValueAnimator.ofFloat(fromY, toY);
        // Animations run for 400 ms and ease in and out.
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        ValueAnimator.AnimatorUpdateListener upd = new com.google.android.material.navigation.AnimatedValueUpdateListener(views, t);
        animator.addUpdateListener(upd);
        // on end: snap to the final value and run the callback if not cancelled
        animator.addListener(new SheetHideListener(views, toY, end));
        animator.start();
    }

    /**
     * Animates the bottom sheet into view.
     */
    public void showSheet() {
        View sheet = activity.findViewById(ViewIds.optionSheetWrap);
        // With no sheet view nothing is changed, and the flags stay as they were.
        if (sheet == null) return;
        long sx = SystemClock.uptimeMillis();

        // Both flags are cleared on every call, even when the sheet is already open.
        sheetVisible = false; suppressHide = false;
        activity.bindSheetTabRow();

        // remove the footer shadow while the sheet is open
        View shadow = activity.findViewById(ViewIds.menuShadow);
        if (shadow != null && shadow.getVisibility() != View.GONE)
            shadow.setVisibility(View.GONE);

        // refit the canvas after the preview panel has been laid out again
        if (activity.getPreviewPanel() != null)
            activity.getPreviewPanel().post(new TaskRunnable(activity.getFit(), 1));

        // A sheet that is visible while an animation runs counts as not open. The slide-in then
        // restarts from the full height.
        boolean alreadyOpen = sheet.getVisibility() == View.VISIBLE
                && (animator == null || !animator.isRunning());

        // May be switched to INVISIBLE below until the sheet has been measured.
        sheet.setVisibility(View.VISIBLE);

        if (!alreadyOpen) {
            SheetRunnable runnable = new SheetRunnable(this, sx, sheet);
            // Once measured, the slide runs at once. Otherwise it is posted and runs after layout.
            if (sheet.getHeight() > 0) {
                runnable.run();
            } else {
                // not measured yet: keep it invisible and animate after layout
                sheet.setVisibility(View.INVISIBLE);
                sheet.post(runnable);
            }
        }
    }

    /** The views that slide with the sheet. */
    public ArrayList collectSheetViews() {
        // Holds at most the sheet. If the sheet is missing the list is empty and the animation
        // moves nothing.
        ArrayList v = new ArrayList(2);
        View sheet = activity.findViewById(ViewIds.optionSheetWrap);
        if (sheet != null) v.add(sheet);
        return v;
    }

    /**
     * Resets the option sheet: updates the tab bar for the current selection,
     * deselects option tabs, restores the footer shadow and the canvas layout.
     */
    public void resetSheet() {
        this.suppressHide = false;

        ControlsHolder controls = this.activity.resolveControlsHolderFragment();
        if (controls != null) {
            // an element or a frame counts as a selection
            boolean selected = false;
            if (this.activity.getEditorView() != null) {
                // Any Throwable while reading the selection counts as no selection, so the reset
                // still restores the shadow and the layout.
                try {
                    selected = (this.activity.getEditorView().getSelectedElement() != null)
                        || (this.activity.getEditorView().getSelectedFrame() != null);
                } catch (Throwable t) {
                    selected = false;
                }
            }
            controls.setBarModeForSelection(selected,
                this.activity.isContentTabEngaged());
            controls.clearOptionTabSelection();
        }

        // show the footer shadow again
        View shadowResetView = this.activity.findViewById(ViewIds.menuShadow);
        if (shadowResetView != null && shadowResetView.getVisibility() != View.VISIBLE) {
            shadowResetView.setVisibility(View.VISIBLE);
        }

        // The panel height is updated before the fit is told the footer changed.
        this.activity.updateToolsPanelHeightForState();
        this.activity.getFit().onFooterChanged();
    }
}
