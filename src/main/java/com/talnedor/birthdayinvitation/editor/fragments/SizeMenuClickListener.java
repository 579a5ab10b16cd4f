/*
 * Dispatches size-menu clicks to seven static SizeMenuFragment handlers, one per mode, each
 * receiving the fragment and the clicked view. Instances differ only by mode, so adding a button
 * means adding both a case here and the matching handler.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

/**
 * Size menu click listeners.
 * mode 0: onSizeValueClicked
 * mode 1: onValueDecreaseClicked
 * mode 2: onValueIncreaseClicked
 * mode 3: onSizeSmallClicked
 * mode 4: onSizeMediumClicked
 * mode 5: onSizeLargeClicked
 * other modes: onSizeXLargeClicked
 */
public final class SizeMenuClickListener implements View.OnClickListener {

    public final int mode;
    public final SizeMenuFragment fragment;

    public SizeMenuClickListener(SizeMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Modes 0 to 5 map one-to-one. Any mode of 6 or above, or below 0, reaches the extra-large
        // handler, so an unexpected mode behaves like that button.
        switch (mode) {
            case 0:
                SizeMenuFragment.onSizeValueClicked(fragment, v);
                break;
            case 1:
                SizeMenuFragment.onValueDecreaseClicked(fragment, v);
                break;
            case 2:
                SizeMenuFragment.onValueIncreaseClicked(fragment, v);
                break;
            case 3:
                SizeMenuFragment.onSizeSmallClicked(fragment, v);
                break;
            case 4:
                SizeMenuFragment.onSizeMediumClicked(fragment, v);
                break;
            case 5:
                SizeMenuFragment.onSizeLargeClicked(fragment, v);
                break;
            default:
                SizeMenuFragment.onSizeXLargeClicked(fragment, v);
                break;
        }
    }
}
