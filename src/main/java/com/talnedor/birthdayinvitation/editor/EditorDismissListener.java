/*
 * Forwards dialog dismissal to EditorActivity.onImportOptionsDismissed with the held activity and
 * the dialog. Android dismisses a dialog after cancelling it as well, so this can fire alongside a
 * cancel listener.
 */
package com.talnedor.birthdayinvitation.editor;

import android.content.DialogInterface;

public final class EditorDismissListener implements DialogInterface.OnDismissListener {
    public final EditorActivity activity;

    public EditorDismissListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        EditorActivity.onImportOptionsDismissed(this.activity, dialogInterface);
    }
}
