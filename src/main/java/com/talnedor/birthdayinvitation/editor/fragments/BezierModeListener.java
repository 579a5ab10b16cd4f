/*
 * Maps the checked radio id to a boolean mask flag that is true only for in_rButton, so any other
 * id, including -1 when the group is cleared, stores false.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.widget.RadioGroup;

import app.res.ViewIds;

public final class BezierModeListener implements RadioGroup.OnCheckedChangeListener {

    public final BezierMaskMenuFragment fragment;

    public BezierModeListener(BezierMaskMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        BezierMaskMenuFragment.setCurrentPreviewMaskIn(fragment, checkedId == ViewIds.in_rButton);
        if (fragment.callback != null && fragment.callback.getEditorView() != null) {
            // Reads the flag back from the fragment rather than reusing the comparison. Unlike the
            // toggle listener, no transaction is opened before the editor call.
            fragment.callback.getEditorView().setBezierMaskMode(BezierMaskMenuFragment.getCurrentPreviewMaskIn(fragment));
        }
    }
}
