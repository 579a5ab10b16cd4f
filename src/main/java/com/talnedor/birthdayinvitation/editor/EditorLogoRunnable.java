/*
 * Defers one of three logo-editing steps that share value, position and flag. Kinds 0 and 1 pass
 * them to the first or second step on an EditorActivity$33 listener. Kind 2 passes them to
 * EditorActivity.applyScreenContent together with a LogoEditorView. The four-argument constructor
 * always gives kind 2, and the five-argument one takes kind from the caller.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

public final class EditorLogoRunnable implements Runnable {
    public final int kind;
    public final int value;
    public final int position;
    public final boolean flag;
    /**
     * Holds either an EditorActivity$33 listener or a LogoEditorView, and run casts it by kind.
     */
    public final Object view;

    public EditorLogoRunnable(int value, int position, boolean flag, LogoEditorView view) {
        this.kind = 2;
        this.value = value;
        this.position = position;
        this.flag = flag;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorActivity$33 view = (EditorActivity$33) this.view;
                int position = this.position;
                boolean flag = this.flag;
                EditorActivity$33.applyFirstStep(view, this.value, position, flag);
                return;
            case 1:
                EditorActivity$33 view2 = (EditorActivity$33) this.view;
                int position2 = this.position;
                boolean flag2 = this.flag;
                EditorActivity$33.applySecondStep(view2, this.value, position2, flag2);
                return;
            default:
                LogoEditorView view3 = (LogoEditorView) this.view;
                // Here the view comes last, after the three values, while the listener steps above
                // take it first.
                EditorActivity.applyScreenContent(this.value, this.position, this.flag, view3);
                return;
        }
    }

    /**
     * Any kind other than 0 or 1 reaches the default branch, which casts this listener as a
     * LogoEditorView.
     */
    public EditorLogoRunnable(EditorActivity$33 listener, int value, int position, boolean flag, int kind) {
        this.kind = kind;
        this.view = listener;
        this.value = value;
        this.position = position;
        this.flag = flag;
    }
}
