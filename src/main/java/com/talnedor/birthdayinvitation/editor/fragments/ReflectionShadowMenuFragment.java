/*
 * Shows a toggle and a slider that together drive one setSingleLineWithMax call on the selected
 * text item. Either control's callback reads both current values and applies them with a redraw,
 * onRefreshUI copies the text's state back into the controls, and onResetAction sets both to off
 * and zero. Control references are cleared when the view is destroyed, so later refreshes skip
 * them.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.editor.element.TextItem;
import app.res.StringIds;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionToggle;

public class ReflectionShadowMenuFragment extends BaseOptionFragment {

    private OptionToggle reflectionToggle;
    private LinearLayout reflectionControlsContainer;
    private SliderControl reflectionOffsetSlider;

    public static ReflectionShadowMenuFragment newInstance() {
        return new ReflectionShadowMenuFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        // With no text selected the fields stay null, so onRefreshUI and onResetAction skip the
        // control updates.
        TextItem selectedText = getSelectedText();
        if (selectedText == null) return;

        // --- REFLECTION TOGGLE AND SLIDER SECTION ---
        reflectionControlsContainer = createSubContainer(selectedText.isSingleLine());

        reflectionToggle = addToggle(container, selectedText.isSingleLine(),
                reflectionControlsContainer,
                new Runnable() {
                    @Override
                    public void run() {
                        applyPreview(selectedText);
                    }
                });

        // The slider runs from minus to plus 30 dp converted to pixels, so a density of 2 gives
        // -60 to 60; it starts at getMaxLines().
        int offsetRange = dpToPixels(30);
        reflectionOffsetSlider = addSlider(reflectionControlsContainer, StringIds.option_label_offset_vertical, -offsetRange, offsetRange, selectedText.getMaxLines(),
                new Runnable() {
                    @Override
                    public void run() {
                        applyPreview(selectedText);
                    }
                });

        container.addView(reflectionControlsContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void applyPreview(TextItem text) {
        // Both controls are read on every call, so a change to either one applies the combined
        // state; this needs populateControls to have built both.
        boolean isChecked = reflectionToggle.getState();
        text.setSingleLineWithMax(reflectionOffsetSlider.getValue(), isChecked);
        text.markDirty();
        invalidateEditor();
    }

    @Override
    public void onRefreshUI() {
        TextItem selectedText = getSelectedText();
        if (selectedText == null) return;

        if (reflectionToggle != null) {
            reflectionToggle.setToggleChecked(selectedText.isSingleLine());
            // The toggle and the sub-container are set together in populateControls and cleared
            // together in onDestroyView, so the toggle check covers both.
            reflectionControlsContainer.setVisibility(selectedText.isSingleLine() ? View.VISIBLE : View.GONE);
        }

        if (reflectionOffsetSlider != null) {
            reflectionOffsetSlider.setValue(selectedText.getMaxLines());
        }
    }

    @Override
    public void onResetAction() {
        TextItem selectedText = getSelectedText();
        if (selectedText == null) return;

        ensureTransaction();
        selectedText.setSingleLineWithMax(0, false);
        selectedText.markDirty();

        // isInitializing is true only while the controls are moved to their reset values, and is
        // cleared before the redraw.
        isInitializing = true;

        if (reflectionToggle != null) {
            reflectionToggle.setToggleChecked(false);
            reflectionControlsContainer.setVisibility(View.GONE);
        }

        if (reflectionOffsetSlider != null) {
            reflectionOffsetSlider.setValue(0);
        }

        isInitializing = false;
        invalidateEditor();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references makes onRefreshUI and onResetAction skip the controls once the
        // view is gone.
        reflectionToggle = null;
        reflectionControlsContainer = null;
        reflectionOffsetSlider = null;
    }

    // Static accessors the listeners of this package call.
    public static void applyPreviewFromSlider(ReflectionShadowMenuFragment f, TextItem a0) {
        // Lets package listeners trigger the private preview with the current control values.
        f.applyPreview(a0);
    }

    public static void applyPreviewFromToggle(ReflectionShadowMenuFragment f, TextItem a0) {
        f.applyPreview(a0);
    }
}
