/*
 * Passes a dialog click, with the dialog and the button index, to one of three EditorActivity
 * handlers chosen by a code fixed at construction.
 */
package com.talnedor.birthdayinvitation.editor;

import android.content.DialogInterface;

public final class EditorDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final EditorActivity activity;

    public EditorDialogListener(EditorActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditorActivity editorActivity = this.activity;
        // Codes 0 and 1 select the main-menu and option-dialog handlers. Any other code, such as 2
        // or -1, reaches the auto-save restore handler.
        switch(this.action) {
            case 0: {
                EditorActivity.onMainMenuChoice(editorActivity, dialogInterface, i);
                return;
            }
            case 1: {
                EditorActivity.onOptionDialogChoice(editorActivity, dialogInterface, i);
                return;
            }
            default: {
                EditorActivity.onAutoSaveRestoreChoice(editorActivity, dialogInterface, i);
            }
        }
    }
}
