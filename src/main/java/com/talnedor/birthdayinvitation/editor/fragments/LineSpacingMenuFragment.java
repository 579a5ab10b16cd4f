/*
 * Edits the line spacing of the selected text item with one slider from -50 to 50, built through
 * the base class's addSlider. Each slider change runs the lambda, which copies the slider value
 * into the item, refits its bounds and redraws. Reset does the same with 0, and onRefreshUI pushes
 * the item's spacing back into the slider. The slider reference is null before populateControls
 * and after onDestroyView.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.editor.element.TextItem;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;

public class LineSpacingMenuFragment extends BaseOptionFragment {

    private SliderControl sliderSpacing;

    public static LineSpacingMenuFragment newInstance() {
        return new LineSpacingMenuFragment();
    }


    @Override
    public void onRefreshUI() {
        TextItem state = getSelectedText();

        if (state != null && sliderSpacing != null) {
            // Line spacing is a float and is truncated for the integer slider; for example, 7.8 is
            // shown as 7.
            sliderSpacing.setValue((int) state.getLineSpacing());
        }
    }

    @Override
    public void onResetAction() {

        ensureTransaction();
        TextItem state = getSelectedText();
        if (state == null) return;

        sliderSpacing.setValue(0);
        state.setLineSpacing(0.0f);

        LogoEditorView editorView = getEditorView();
        if (editorView != null) {
            editorView.fitTextBoundsWithAlignment(state);
            editorView.invalidate();
        }
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        TextItem state = getSelectedText();
        if (state == null) return;

        // The lambda captures the item that was selected when the controls were built, so later
        // slider changes keep editing that item.
        int currentSkew = (int) state.getLineSpacing();
        sliderSpacing = addSlider(container, StringIds.action_line_spacing, -50, 50, currentSkew,
                () -> {
                    onPreviewChanged(state);
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sliderSpacing = null;
    }

    public void onPreviewChanged(TextItem state) {
        applyPreview(state);
    }

    private void applyPreview(TextItem state){
        state.setLineSpacing(sliderSpacing.getValue());
        LogoEditorView editorView = getEditorView();
        if (editorView != null) {
            editorView.fitTextBoundsWithAlignment(state);
            editorView.invalidate();
        }
    }
}
