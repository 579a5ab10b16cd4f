/*
 * Defers one of three initial collage-frame steps on EditorActivity, each given index, activity
 * and text. The three-argument constructor gives kind 2. The four-argument one takes kind from the
 * caller: 0 applies the frame, 1 tries the second variant, and any other value acts like kind 2.
 */
package com.talnedor.birthdayinvitation.editor;

public final class EditorRunnableTask implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final int index;
    public final String text;

    /**
     * index comes first here but second in the other constructor, so the two are told apart by
     * their argument types.
     */
    public EditorRunnableTask(int index, EditorActivity activity, String text) {
        this.kind = 2;
        this.activity = activity;
        this.index = index;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String text = this.text;
                EditorActivity.applyInitialCollageFrame(this.index, this.activity, text);
                return;
            case 1:
                String text2 = this.text;
                EditorActivity.tryApplyInitialCollageFrame2(this.index, this.activity, text2);
                return;
            default:
                int index = this.index;
                String text3 = this.text;
                EditorActivity.invokeTryApplyInitialCollageFrame(index, this.activity, text3);
                return;
        }
    }

    public EditorRunnableTask(EditorActivity activity, int index, int kind, String text) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
        this.index = index;
    }
}
