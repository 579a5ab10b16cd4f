/*
 * Minus and plus buttons share this listener. Mode 0 lowers the opacity value, and any other mode
 * raises it, through OpacityMenuFragment's static handlers.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class OpacityClickListener implements View.OnClickListener {
    public final OpacityMenuFragment fragment;
    public final int mode;

    public OpacityClickListener(OpacityMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            OpacityMenuFragment.performValueMinusClick(fragment, v);
        } else {
            OpacityMenuFragment.performValuePlusClick(fragment, v);
        }
    }
}
