/*
 * Delays one of two layout-unlock calls for an EditorActivity$12 owner: code 0 calls
 * unlockLayoutNow, and every other code calls unlockLayoutLater.
 */
package com.talnedor.birthdayinvitation.editor;

public final class EditorHostRunnable implements Runnable {
    public final int action;
    public final EditorActivity$12 owner;
    public EditorHostRunnable(EditorActivity$12 owner, int i) {
        this.action = i;
        this.owner = owner;
    }
    @Override
    public final void run() {
        switch(this.action) {
            case 0:
                EditorActivity$12.unlockLayoutNow(this.owner);
                return;
        }
        EditorActivity$12.unlockLayoutLater(this.owner);
    }
}
