/*
 * Slider listener that stores each new integer value as the fragment's move step and then
 * refreshes the value label.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

public final class ControlSeekListener implements app.erase.SliderValueListener {
    public final ControlMenuFragment fragment;

    public ControlSeekListener(ControlMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTracking() { }

    @Override
    public void onValueChangedInt(int value, boolean fromUser) {
        ControlMenuFragment.setCurrentMoveStep(fragment, value);
        // The label is read back from the stored step, not taken from the raw slider value.
        ControlMenuFragment.updateValueLabelWith(fragment, ControlMenuFragment.getCurrentMoveStep(fragment));
    }
}
