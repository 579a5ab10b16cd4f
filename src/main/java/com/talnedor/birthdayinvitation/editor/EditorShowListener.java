package com.talnedor.birthdayinvitation.editor;

import android.content.DialogInterface;

import sheet.SheetDialog;

/**
 * Configures the bottom sheet once the settings dialog is shown; the dialog passed in must be a
 * SheetDialog or the cast throws.
 */
public final class EditorShowListener implements DialogInterface.OnShowListener {
    public final EditorSettingDialogFragment dialogFragment;

    public EditorShowListener(EditorSettingDialogFragment editorSettingDialogFragment) {
        this.dialogFragment = editorSettingDialogFragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        EditorSettingDialogFragment editorSettingDialogFragment = this.dialogFragment;
        editorSettingDialogFragment.configureBottomSheet((SheetDialog) dialogInterface);
    }
}
