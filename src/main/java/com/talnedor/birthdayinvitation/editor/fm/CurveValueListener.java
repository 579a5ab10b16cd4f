/*
 * Turns slider progress into a slant value for the selected text. Each progress value is snapped
 * to a multiple of 5 and shifted down by 100. The value is pushed into the editor's selected text
 * only for user-driven changes, while the fragment's label always shows it. The fragment is asked
 * to ensure a transaction when a drag starts.
 */
package com.talnedor.birthdayinvitation.editor.fm;

import app.colorpicker.OnSliderChangeListener;
import app.editor.element.TextItem;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

public final class CurveValueListener implements OnSliderChangeListener {
    public final CurveMenuFragment fragment;

    public CurveValueListener(CurveMenuFragment curveMenuFragment) {
        this.fragment = curveMenuFragment;
    }

    @Override
    public final void onProgressChanged(int i, boolean z) {
        // snap to steps of 5 and shift so the slider middle maps to zero
        float f = (float) (Math.round(((float) i) / 5.0f) * 5);
        // Worked example: progress 137 gives 137/5 = 27.4, which rounds to 27, times 5 is 135,
        // minus 100 gives a slant of 35.
        float f2 = f - 100.0f;
        CurveMenuFragment curveMenuFragment = this.fragment;
        // Only changes flagged as coming from the user edit the text; a programmatic progress
        // change still updates the label below.
        if (z) {
            SelectionCallback selectionCallback = curveMenuFragment.callback;
            if (selectionCallback != null) {
                LogoEditorView editorView = selectionCallback.getEditorView();
                if (editorView != null) {
                    TextItem selectedText = editorView.getSelectedText();
                    if (selectedText != null) {
                        selectedText.setSlant(f2);
                        if (editorView.getSelectedText() != null) {
                            editorView.updateSelectedTextCurve(f2);
                        }
                    }
                }
            }
        }
        CurveMenuFragment.getCurveValueLabel(curveMenuFragment).setValue((int) f2);
    }

    @Override
    public final void onStartTrackingTouch() {
        // Runs when a drag begins, so the fragment can prepare its transaction before the progress
        // callbacks of that drag edit the text.
        this.fragment.ensureTransaction();
    }

    @Override
    public final void onStopTrackingTouch() {
    }
}
