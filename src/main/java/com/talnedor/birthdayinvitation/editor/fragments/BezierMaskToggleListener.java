/*
 * Handles the bezier-mask on/off switch. The fragment's preview flag is updated first, whatever
 * the editor state, and the selected element changes only when both a callback and an editor view
 * exist, with a transaction opened before that change.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.widget.CompoundButton;

public final class BezierMaskToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final BezierMaskMenuFragment fragment;

    public BezierMaskToggleListener(BezierMaskMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BezierMaskMenuFragment.setCurrentPreviewEnabled(fragment, isChecked);
        if (fragment.callback != null && fragment.callback.getEditorView() != null) {
            fragment.ensureTransaction();
            fragment.callback.getEditorView().updateSelectedElementBezierMaskEnabled(isChecked);
        }
    }
}
