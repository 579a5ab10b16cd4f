/*
 * Turns a dialog button press into one of two EditorActivity static handlers, passing on the
 * clicked dialog, the button index and a stored Runnable. The action code picks the handler and
 * also decides how the untyped target is cast. If the code and the target do not match, a
 * ClassCastException is thrown only when the button is pressed, not when the listener is built.
 */
package com.talnedor.birthdayinvitation.editor;

import android.content.DialogInterface;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Declared as Object because its runtime class depends on the action code; see the casts in
     * onClick.
     */
    public final Object target;
    public final Runnable callback;

    public ConfirmClickListener(Object target, Runnable callback, int i) {
        this.action = i;
        this.target = target;
        this.callback = callback;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Code 0 expects a TemplateEditorHelper.TemplateProjectData target and never receives the
        // activity. Every other code expects an EditorActivity.
        switch(this.action) {
            case 0: {
                EditorActivity.invokeShowFontDownloadFailureDialog(((TemplateEditorHelper.TemplateProjectData) this.target), this.callback, dialogInterface, i);
                return;
            }
            default: {
                EditorActivity.dispatchOpenPageManagerChoice(((EditorActivity) this.target), this.callback, dialogInterface, i);
            }
        }
    }
}
