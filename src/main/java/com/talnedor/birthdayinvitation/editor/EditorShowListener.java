package com.talnedor.birthdayinvitation.editor;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Configures the bottom sheet once the settings dialog is shown; the dialog passed in must be a
 * BottomSheetDialog or the cast throws.
 */
public final class EditorShowListener implements DialogInterface.OnShowListener {
    public final EditorSettingDialogFragment dialogFragment;

    public EditorShowListener(EditorSettingDialogFragment editorSettingDialogFragment) {
        this.dialogFragment = editorSettingDialogFragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        EditorSettingDialogFragment editorSettingDialogFragment = this.dialogFragment;
        editorSettingDialogFragment.configureBottomSheet((BottomSheetDialog) dialogInterface);
    }
}
