/*
 * Passes a dialog click on to EditorActivity with two stored values whose types depend on the
 * action code. Code 0 treats them as a TemplateProjectData and a Runnable for
 * retryFontDownloadDialog. Any other code treats them as a BackgroundImageHolder and a
 * BackgroundImage for onDpiOptionChosen.
 */
package com.talnedor.birthdayinvitation.editor;

import android.content.DialogInterface;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;
import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;

import app.colorpicker.BackgroundImage;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int action;
    public final EditorActivity activity;
    public final Object first;
    public final Object second;

    public DialogClickHandler(EditorActivity activity, Object first, Object second, int i) {
        this.action = i;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditorActivity editorActivity = this.activity;
        Object first = this.first;
        Object second = this.second;
        // The casts happen here, at click time. If the constructor was given values that do not
        // match the code, the error shows up only when the user taps the button.
        switch(this.action) {
            case 0: {
                EditorActivity.retryFontDownloadDialog(editorActivity, ((TemplateEditorHelper.TemplateProjectData) first), ((Runnable) second), dialogInterface, i);
                return;
            }
            default: {
                EditorActivity.onDpiOptionChosen(editorActivity, ((BackgroundImageHolder) first), ((BackgroundImage) second), dialogInterface, i);
            }
        }
    }
}
