/*
 * Bottom-sheet callback tied to one settings fragment: reaching the hidden state calls the
 * fragment's dismissSheet, and slide offsets are ignored.
 */
package com.talnedor.birthdayinvitation.editor;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Closes the editor settings sheet once it is swiped down to hidden. */
public final class EditorSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final int kind;
    public final EditorSettingDialogFragment fragment;

    public EditorSheetCallback(int kind, EditorSettingDialogFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        // Collapsed, expanded, dragging and settling states pass through untouched; only the
        // hidden state reaches dismissSheet.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) fragment.dismissSheet();
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
