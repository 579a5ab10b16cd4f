/*
 * Runs a deferred view call chosen by type: 0 gives a LogoEditorView$4 its redraw check, and any
 * other value refreshes a View.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.view.View;

public final class ViewCallbackRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ViewCallbackRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                LogoEditorView$4.runInvalidate((LogoEditorView$4)this.target);
                return;
            default:
                LogoEditorView.refreshView((View)this.target);
                return;
        }
    }
}
