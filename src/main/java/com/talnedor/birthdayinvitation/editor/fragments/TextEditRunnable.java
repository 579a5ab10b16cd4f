/*
 * Runnable that ends a pending text edit. Mode 0 commits it, and any other mode cancels it.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

public final class TextEditRunnable implements Runnable {
    public final TextEditFragment fragment;
    public final int mode;

    public TextEditRunnable(TextEditFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (mode != 0) {
            TextEditFragment.cancelPendingEdit(fragment);
        } else {
            TextEditFragment.commitPendingEdit(fragment);
        }
    }
}
