/*
 * Runnable that defers one of three ControlsHolder refresh passes, chosen by action code, so the
 * pass can be posted and run later.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

public final class ControlsHolderRunnable implements Runnable {

    public final int action;
    public final ControlsHolder holder;

    public ControlsHolderRunnable(ControlsHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                this.holder.onHiddenTabRefresh();
                return;
            case 1:
                this.holder.runOffscreenVisibilityPass();
                return;
            // Codes other than 0 and 1 run the resume refresh.
            default:
                this.holder.onResumeTabRefresh();
        }
    }
}
