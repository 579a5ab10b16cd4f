/*
 * Six alignment buttons share this listener. Modes 0–2 align left, center horizontally and right.
 * Modes 3 and 4 align top and center vertically. Each passes the clicked view to
 * RelativePositionMenuFragment.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class RelativePositionClickListener implements View.OnClickListener {
    public final RelativePositionMenuFragment fragment;
    public final int mode;

    public RelativePositionClickListener(RelativePositionMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            RelativePositionMenuFragment.alignLeft(fragment, v);
        } else if (mode == 1) {
            RelativePositionMenuFragment.alignCenterHorizontal(fragment, v);
        } else if (mode == 2) {
            RelativePositionMenuFragment.alignRight(fragment, v);
        } else if (mode == 3) {
            RelativePositionMenuFragment.alignTop(fragment, v);
        } else if (mode == 4) {
            RelativePositionMenuFragment.alignCenterVertical(fragment, v);
        } else {
            RelativePositionMenuFragment.alignBottom(fragment, v);
        }
    }
}
