/*
 * Binds a dialog button to a file. Kind 0 handles a click on the export-success dialog, and any
 * other kind runs the open-file handler. Each receives the activity, the file, the dialog and the
 * button index the dialog reported.
 */
package com.talnedor.birthdayinvitation.editor;

import android.content.DialogInterface;

import java.io.File;

public final class EditorFileClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EditorActivity activity;
    public final File file;

    public EditorFileClickListener(EditorActivity editorActivity, File file, int i) {
        this.kind = i;
        this.activity = editorActivity;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                EditorActivity.onSimpleExportSuccessClick(this.activity, this.file, dialogInterface, i);
                return;
            default:
                EditorActivity.onOpenFileClick(this.activity, this.file, dialogInterface, i);
                return;
        }
    }
}
