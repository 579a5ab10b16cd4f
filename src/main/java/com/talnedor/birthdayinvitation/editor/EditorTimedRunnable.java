/*
 * Defers one of two page steps on EditorActivity that take a long, an int index and a follow-up
 * Runnable. Kind 0 runs a timed page action, and any other kind waits for a page to render. The
 * callback is passed through as is, so the callee decides when it runs.
 */
package com.talnedor.birthdayinvitation.editor;

public final class EditorTimedRunnable implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final long phase;
    public final int index;
    public final Runnable callback;

    public EditorTimedRunnable(EditorActivity editorActivity, long j, int i, Runnable runnable, int i2) {
        this.kind = i2;
        this.activity = editorActivity;
        this.phase = j;
        this.index = i;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorActivity.runTimedPageAction(this.activity, this.phase, this.index, this.callback);
                return;
            default:
                EditorActivity.waitForPageRendered2(this.activity, this.phase, this.index, this.callback);
                return;
        }
    }
}
