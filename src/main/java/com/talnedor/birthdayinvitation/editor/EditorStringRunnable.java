/*
 * Defers one of five EditorActivity actions that take a string, such as restoring state, changing
 * a frame texture or adding text, chosen by kind. Kinds 0 to 3 are explicit, and any other value
 * applies the initial editable collage.
 */
package com.talnedor.birthdayinvitation.editor;

public final class EditorStringRunnable implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final String parameter;

    /**
     * The kind is the first argument here, ahead of the activity and the string.
     */
    public EditorStringRunnable(int i, EditorActivity editorActivity, String str) {
        this.kind = i;
        this.activity = editorActivity;
        this.parameter = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorActivity.restoreFromViewModel2(this.activity, this.parameter);
                return;
            case 1:
                EditorActivity.runFrameTextureChanged(this.activity, this.parameter);
                return;
            case 2:
                EditorActivity.addNewTextWithString(this.activity, this.parameter);
                return;
            case 3:
                EditorActivity.runTextSectionSetup(this.activity, this.parameter);
                return;
            default:
                EditorActivity.invokeApplyInitialEditableCollage(this.activity, this.parameter);
                return;
        }
    }
}
