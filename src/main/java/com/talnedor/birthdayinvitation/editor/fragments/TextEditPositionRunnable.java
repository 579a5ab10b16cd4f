/*
 * Runnable carrying a target position for the edited text. Mode 0 places the text at x, y
 * directly, and any other mode animates it there.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

public final class TextEditPositionRunnable implements Runnable {
    public final TextEditFragment fragment;
    public final int x, y;
    public final int mode;

    public TextEditPositionRunnable(TextEditFragment fragment, int x, int y, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        if (mode != 0) {
            TextEditFragment.animateTextTo(fragment, x, y);
        } else {
            TextEditFragment.placeTextAt(fragment, x, y);
        }
    }
}
