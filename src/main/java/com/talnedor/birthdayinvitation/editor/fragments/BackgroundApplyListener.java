/*
 * Reapplies the whole background setting each time the toggle flips. It opens a transaction on the
 * fragment, then passes the new checked state to BackgroundMenuFragment.applyBackgroundSettings,
 * together with the fill type, color and gradient from the color selector and the five slider
 * values. Every value is read at the moment of the change, so the listener holds the views rather
 * than copies of their values.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.widget.CompoundButton;

import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public final class BackgroundApplyListener implements CompoundButton.OnCheckedChangeListener {
    public final BackgroundMenuFragment fragment;
    public final UnifiedColorSelector colorSelector;
    public final SliderUI sizeSlider;
    public final SliderUI spreadSlider;
    public final SliderUI offsetSlider;
    public final SliderUI angleSlider;
    public final SliderUI distanceSlider;

    public BackgroundApplyListener(BackgroundMenuFragment fragment,
                                   UnifiedColorSelector colorSelector, SliderUI sizeSlider,
                                   SliderUI spreadSlider, SliderUI offsetSlider,
                                   SliderUI angleSlider, SliderUI distanceSlider) {
        this.fragment = fragment;
        this.colorSelector = colorSelector;
        this.sizeSlider = sizeSlider;
        this.spreadSlider = spreadSlider;
        this.offsetSlider = offsetSlider;
        this.angleSlider = angleSlider;
        this.distanceSlider = distanceSlider;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs first so that the settings change is made inside the fragment's current
        // transaction.
        fragment.ensureTransaction();
        // The argument order is checked state, fill type, color, gradient, then the size, spread,
        // offset, angle and distance bar values; BackgroundSliderListener fills the same
        // positions.
        BackgroundMenuFragment.applyBackgroundSettings(
                fragment,
                isChecked,
                colorSelector.getFillType(),
                colorSelector.getCurrColor(),
                colorSelector.getCurrGradient(),
                sizeSlider.getBarValue(),
                spreadSlider.getBarValue(),
                offsetSlider.getBarValue(),
                angleSlider.getBarValue(),
                distanceSlider.getBarValue());
    }
}
