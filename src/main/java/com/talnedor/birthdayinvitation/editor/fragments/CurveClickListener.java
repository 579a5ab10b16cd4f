/*
 * Maps a click to a curve setting on CurveMenuFragment. Mode 0 curves text down, 1 removes the
 * curve, and any other value curves up.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class CurveClickListener implements View.OnClickListener {
    public final CurveMenuFragment fragment;
    public final int mode;

    public CurveClickListener(CurveMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            CurveMenuFragment.handleCurveDown(fragment, v);
        } else if (mode == 1) {
            CurveMenuFragment.handleCurveNone(fragment, v);
        } else {
            CurveMenuFragment.handleCurveUp(fragment, v);
        }
    }
}
