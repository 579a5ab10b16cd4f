/*
 * Sends a dialog item click to one of two EditorActivity handlers, each given the same stored
 * list, the dialog and the clicked position.
 */
package com.talnedor.birthdayinvitation.editor;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class EditorDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final EditorActivity activity;
    /**
     * Kept as the same reference, with no copy made here, so any change to the list before the
     * click is what the handler sees along with the clicked index.
     */
    public final ArrayList items;

    public EditorDialogClickListener(EditorActivity activity, ArrayList items, int i) {
        this.action = i;
        this.activity = activity;
        this.items = items;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditorActivity editorActivity = this.activity;
        ArrayList items = this.items;
        // Code 0 selects onBrandLogoChooserClick; every other value selects onImportOptionClick.
        switch(this.action) {
            case 0: {
                EditorActivity.onBrandLogoChooserClick(editorActivity, items, dialogInterface, i);
                return;
            }
            default: {
                EditorActivity.onImportOptionClick(editorActivity, items, dialogInterface, i);
            }
        }
    }
}
