/*
 * Rotation slider listener. It shows every value with a degree sign, and on user changes with a
 * callback present it opens a transaction and rotates the editor view to that angle.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

import app.erase.SliderValueListener;

public final class RotationSeekListener implements SliderValueListener {
    public final RotationMenuFragment fragment;

    public RotationSeekListener(RotationMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChangedInt(int progress, boolean fromUser) {
        int i = progress;
        // Runs for programmatic changes too, so the label always matches the slider; for example,
        // 45 shows "45°".
        RotationMenuFragment.getTvRotationValue(fragment).setText(i + "\u00b0");
        if (fromUser && fragment.callback != null) {
            fragment.ensureTransaction();
            LogoEditorView editorView = fragment.callback.getEditorView();
            // A null editor view skips the rotation, though the transaction has already been
            // opened.
            if (editorView != null) {
                RotationMenuFragment.invokeUpdateRotation(fragment, editorView, (float) i);
            }
        }
    }

    @Override
    public void onStartTracking() {
        fragment.ensureTransaction();
    }
}
