/*
 * Forwards a dialog cancel to EditorActivity.onImportOptionsCancel, with the held activity and the
 * cancelled dialog; it keeps no state beyond the activity reference.
 */
package com.talnedor.birthdayinvitation.editor;

import android.content.DialogInterface;

public final class EditorCancelListener implements DialogInterface.OnCancelListener {
    public final EditorActivity activity;

    public EditorCancelListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        EditorActivity.onImportOptionsCancel(this.activity, dialogInterface);
    }
}
