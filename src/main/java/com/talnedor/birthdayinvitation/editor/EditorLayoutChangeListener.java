/*
 * Forwards a view's layout change, with its new and old bounds, to one of three EditorActivity
 * handlers chosen by kind. Kinds 0 and 1 need owner to be the EditorActivity. Any other kind needs
 * an EditorCallbackRunnable2, which is passed through to dispatchLayoutChange.
 */
package com.talnedor.birthdayinvitation.editor;

import android.view.View;

public final class EditorLayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object owner;

    /**
     * kind comes before owner here, unlike the other kind-switched classes in this package.
     */
    public EditorLayoutChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                EditorActivity.trackCanvasFitTransform((EditorActivity) this.owner, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            case 1:
                EditorActivity.applyLayoutChange((EditorActivity) this.owner, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            default:
                EditorActivity.dispatchLayoutChange((EditorCallbackRunnable2) this.owner, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
        }
    }
}
