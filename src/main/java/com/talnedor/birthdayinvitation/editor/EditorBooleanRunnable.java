/*
 * Defers one of two EditorActivity actions that take a boolean. Kind 0 runs the layer-order click,
 * and any other kind runs the code-tool-opened handler, each with the stored flag.
 */
package com.talnedor.birthdayinvitation.editor;

public final class EditorBooleanRunnable implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final boolean enabled;

    public EditorBooleanRunnable(EditorActivity editorActivity, boolean z, int i) {
        this.kind = i;
        this.activity = editorActivity;
        this.enabled = z;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorActivity.runLayerOrderClicked(this.activity, this.enabled);
                return;
            default:
                EditorActivity.onCodeToolOpened(this.activity, this.enabled);
                return;
        }
    }
}
