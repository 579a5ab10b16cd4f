/*
 * Forwards each frame of a ValueAnimator to one of two EditorActivity handlers. Kind 0 goes to the
 * idle-panel update and any other kind goes to the tools-panel update. The animator is passed
 * through unchanged.
 */
package com.talnedor.birthdayinvitation.editor;

import android.animation.ValueAnimator;

public final class EditorAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final EditorActivity activity;

    public EditorAnimatorUpdateListener(EditorActivity editorActivity, int i) {
        this.kind = i;
        this.activity = editorActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                EditorActivity.onIdlePanelAnimatorUpdate(this.activity, valueAnimator);
                return;
            default:
                EditorActivity.onToolsPanelAnimated(this.activity, valueAnimator);
                return;
        }
    }
}
