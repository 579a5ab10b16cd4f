/*
 * Edits an inner-shadow effect on the selected text item using a toggle, a color selector and
 * three sliders, and builds nothing without a selected text. Every control callback captures the
 * text selected at build time and ends in applyPreview. applyPreview reads all five controls,
 * passes them to setInnerShadow, marks the text dirty and invalidates the editor. The opacity,
 * blur-radius and expand sliders load from getInnerBlur, getInnerOffsetX and getInnerOffsetY and
 * are written back as setInnerShadow's second to fourth arguments. Reset writes fixed defaults to
 * the text and the controls, and refresh copies the text's current values into the controls.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.editor.element.TextItem;
import com.talnedor.birthdayinvitation.R;

import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public class FloorShadowMenuFragment extends BaseOptionFragment {
    private OptionToggle shadow3dToggle;
    private LinearLayout shadow3dControlsContainer;
    private UnifiedColorSelector shadowColorSelector;
    private SliderControl opacitySlider;
    private SliderControl blurRadiusSlider;
    private SliderControl expandSlider;

    public static FloorShadowMenuFragment newInstance() {
        return new FloorShadowMenuFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        TextItem selectedText = getSelectedText();
        if (selectedText == null) {
            return;
        }

        // The sub-container and the toggle both take their initial state from isInnerShadow. The
        // toggle receives the sub-container, and the color selector and sliders are placed inside
        // it.
        shadow3dControlsContainer = createSubContainer(selectedText.isInnerShadow());
        shadow3dToggle = addToggle(container, selectedText.isInnerShadow(), shadow3dControlsContainer,
                () -> onToggleChanged(selectedText));

        shadowColorSelector = addColorSelector(shadow3dControlsContainer, false, selectedText.getInnerShadowColor(), null,
                () -> onColorChanged(selectedText));

        // Ranges are 0 to 100 for opacity, 0 to 25 for blur radius and 0 to 40 for expand. For
        // example, a text whose getInnerOffsetX is 10 starts the blur slider at 10.
        opacitySlider = addSlider(shadow3dControlsContainer, R.string.action_opacity, 0, 100,
                selectedText.getInnerBlur(), () -> onOpacityChanged(selectedText));

        blurRadiusSlider = addSlider(shadow3dControlsContainer, R.string.option_label_blur_radius, 0, 25,
                selectedText.getInnerOffsetX(), () -> onBlurChanged(selectedText));
        expandSlider = addSlider(shadow3dControlsContainer, R.string.controls_label_expand, 0, 40,
                selectedText.getInnerOffsetY(), () -> onExpandChanged(selectedText));

        // The sub-container is attached after the toggle that addToggle put into container.
        container.addView(shadow3dControlsContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * The five handlers are identical: any single change re-sends the whole shadow state.
     */
    private void onToggleChanged(TextItem text) {
        applyPreview(text);
    }

    private void onColorChanged(TextItem text) {
        applyPreview(text);
    }

    private void onOpacityChanged(TextItem text) {
        applyPreview(text);
    }

    private void onBlurChanged(TextItem text) {
        applyPreview(text);
    }

    private void onExpandChanged(TextItem text) {
        applyPreview(text);
    }

    /**
     * Requires every control from populateControls. setInnerShadow takes the color first and the
     * enabled flag last, so a toggled-on black shadow with 80, 10 and 5 becomes
     * setInnerShadow(BLACK, 80, 10, 5, true).
     */
    private void applyPreview(TextItem text) {
        boolean enabled = shadow3dToggle.getState();
        int color = shadowColorSelector.getCurrColor();
        int opacity = opacitySlider.getValue();
        int blur = blurRadiusSlider.getValue();
        int expand = expandSlider.getValue();

        text.setInnerShadow(color, opacity, blur, expand, enabled);
        text.markDirty();

        invalidateEditor();
    }

    @Override
    public void onResetAction() {
        TextItem selectedText = getSelectedText();
        if (selectedText == null) {
            return;
        }

        // The transaction starts only after a text is confirmed selected.
        ensureTransaction();

        // Defaults are black, opacity 80, blur 10, expand 5 and disabled. The controls below are
        // set to the same values so the text and the panel agree.
        selectedText.setInnerShadow(Color.BLACK, 80, 10, 5, false);
        selectedText.markDirty();

        // isInitializing is held true only while the controls are updated programmatically below.
        isInitializing = true;
        if (shadow3dToggle != null) {
            shadow3dToggle.setToggleChecked(false);
            shadow3dControlsContainer.setVisibility(View.GONE);
        }
        if (shadowColorSelector != null) shadowColorSelector.setColorState(1, Color.BLACK, null);
        if (opacitySlider != null) {
            opacitySlider.setValue(80);
        }
        if (blurRadiusSlider != null) {
            blurRadiusSlider.setValue(10);
        }
        if (expandSlider != null) {
            expandSlider.setValue(5);
        }
        isInitializing = false;

        invalidateEditor();
    }

    @Override
    public void onRefreshUI() {
        TextItem selectedText = getSelectedText();
        if (selectedText == null) return;

        // Each control is null-checked, so refresh skips controls that populateControls never
        // built or that onDestroyView cleared.
        if (shadow3dToggle != null) {
            shadow3dToggle.setToggleChecked(selectedText.isInnerShadow());
            shadow3dControlsContainer.setVisibility(selectedText.isInnerShadow() ? View.VISIBLE : View.GONE);
        }
        if (opacitySlider != null)
            opacitySlider.setValue(selectedText.getInnerBlur());
        if (blurRadiusSlider != null)
            blurRadiusSlider.setValue(selectedText.getInnerOffsetX());
        if (expandSlider != null)
            expandSlider.setValue(selectedText.getInnerOffsetY());
        if (shadowColorSelector != null)
            shadowColorSelector.setColorState(1, selectedText.getInnerShadowColor(), null);
    }

    @Override
    public void onDestroyView() {
        // Clearing the references makes later refresh and reset calls skip the controls of the
        // destroyed view.
        super.onDestroyView();
        shadow3dToggle = null;
        shadow3dControlsContainer = null;
        shadowColorSelector = null;
        opacitySlider = null;
        blurRadiusSlider = null;
        expandSlider = null;
    }

    // Static accessors the listeners of this package call.
    public static void applyPreviewFromToggle(FloorShadowMenuFragment f, TextItem a0) {
        f.applyPreview(a0);
    }

    public static void applyPreviewFromColor(FloorShadowMenuFragment f, TextItem a0) {
        f.applyPreview(a0);
    }

    public static void applyPreviewFromOpacity(FloorShadowMenuFragment f, TextItem a0) {
        f.applyPreview(a0);
    }

    public static void applyPreviewFromBlur(FloorShadowMenuFragment f, TextItem a0) {
        f.applyPreview(a0);
    }

    public static void applyPreviewFromExpand(FloorShadowMenuFragment f, TextItem a0) {
        f.applyPreview(a0);
    }
}
