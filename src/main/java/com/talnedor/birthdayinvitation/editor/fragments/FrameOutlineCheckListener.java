/*
 * Forwards a switch change to one of two static handlers on FrameOutlineMenuFragment, chosen by
 * mode: 0 calls handleRefreshSwitchChanged and any other value calls handleEnabledSwitchChanged.
 * The switch view and new state pass through unchanged.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.widget.CompoundButton;

public final class FrameOutlineCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Any value other than 0, not just 1, selects the enabled-switch handler.
     */
    public final int mode;
    public final FrameOutlineMenuFragment fragment;

    public FrameOutlineCheckListener(FrameOutlineMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (mode) {
            case 0:
                FrameOutlineMenuFragment.handleRefreshSwitchChanged(fragment, view, isChecked);
                return;
            default:
                FrameOutlineMenuFragment.handleEnabledSwitchChanged(fragment, view, isChecked);
                return;
        }
    }
}
