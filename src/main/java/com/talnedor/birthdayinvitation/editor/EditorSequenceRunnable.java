/*
 * Defers one of two EditorActivity flows that work from an index array and an array of runnables,
 * plus a callback. Kind 0 runs the sticker selection flow, and any other kind advances the
 * walkthrough to its next section. The arrays are stored as passed, so the handler sees any change
 * made to them before run.
 */
package com.talnedor.birthdayinvitation.editor;

public final class EditorSequenceRunnable implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final Runnable callback;
    public final int[] indices;
    public final Runnable[] runnables;

    public EditorSequenceRunnable(EditorActivity activity, Runnable callback, int[] indices, Runnable[] runnables, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
        this.indices = indices;
        this.runnables = runnables;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int[] indices = this.indices;
                Runnable[] runnables = this.runnables;
                EditorActivity.runStickerSelectionFlowWithArray(this.activity, this.callback, indices, runnables);
                return;
            default:
                int[] indices2 = this.indices;
                Runnable[] runnables2 = this.runnables;
                EditorActivity.invokeAdvanceToNextWalkthroughSection(this.activity, this.callback, indices2, runnables2);
                return;
        }
    }
}
