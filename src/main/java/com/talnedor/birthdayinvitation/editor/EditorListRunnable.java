/*
 * Passes a list to one of two EditorActivity handlers in run(). Kind 0 reports that all pages were
 * exported, and any other kind finishes a project font scan. The list reference is passed on, not
 * copied.
 */
package com.talnedor.birthdayinvitation.editor;

import java.util.ArrayList;

public final class EditorListRunnable implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final ArrayList values;

    public EditorListRunnable(EditorActivity editorActivity, ArrayList arrayList, int i) {
        this.kind = i;
        this.activity = editorActivity;
        this.values = arrayList;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorActivity.notifyAllPagesExported(this.activity, this.values);
                return;
            default:
                EditorActivity.scanProjectFontsReady(this.activity, this.values);
                return;
        }
    }
}
