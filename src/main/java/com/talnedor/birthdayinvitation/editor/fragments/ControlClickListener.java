/*
 * One click listener serves four direction buttons. Mode 0 moves left, 1 moves right and 2 moves
 * up, and each passes the clicked view to a static handler on ControlMenuFragment.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class ControlClickListener implements View.OnClickListener {
    public final ControlMenuFragment fragment;
    public final int mode;

    public ControlClickListener(ControlMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            ControlMenuFragment.handleMoveLeft(fragment, v);
        } else if (mode == 1) {
            ControlMenuFragment.handleMoveRight(fragment, v);
        } else if (mode == 2) {
            ControlMenuFragment.handleMoveUp(fragment, v);
        } else {
            ControlMenuFragment.handleMoveDown(fragment, v);
        }
    }
}
