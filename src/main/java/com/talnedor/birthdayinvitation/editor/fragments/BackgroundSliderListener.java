/*
 * Pushes a background slider change into the fragment. On a user-driven move it opens a
 * transaction and calls applyBackgroundSettings with the toggle state, the color selector's fill
 * and five slider values, then shows the progress on the value label. The moved slider's progress
 * goes into one slot chosen by mode, and the four held sliders fill the rest in order.
 * Programmatic changes (isUser false) do nothing, not even a label update.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.OnSliderChangeListener;

import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public final class BackgroundSliderListener implements OnSliderChangeListener {
    public final int mode;
    public final BackgroundMenuFragment fragment;
    public final OptionToggle toggle;
    public final UnifiedColorSelector colorSelector;
    /**
     * These are the four sliders other than the watched one, listed in the order they fill the
     * remaining slider slots of applyBackgroundSettings.
     */
    public final SliderUI slider1;
    public final SliderUI slider2;
    public final SliderUI slider3;
    public final SliderUI slider4;
    public final OptionLabel valueLabel;

    public BackgroundSliderListener(BackgroundMenuFragment backgroundMenuFragment, OptionToggle toggle, UnifiedColorSelector colorSelector, SliderUI slider1, SliderUI slider2, SliderUI slider3, SliderUI slider4, OptionLabel valueLabel, int mode) {
        this.mode = mode;
        this.fragment = backgroundMenuFragment;
        this.toggle = toggle;
        this.colorSelector = colorSelector;
        this.slider1 = slider1;
        this.slider2 = slider2;
        this.slider3 = slider3;
        this.slider4 = slider4;
        this.valueLabel = valueLabel;
    }

    @Override
    public void onProgressChanged(int progress, boolean isUser) {
        // Mode 0 puts progress in the first slider slot (the one BackgroundApplyListener fills
        // from sizeSlider). Mode 1 puts it in the third (offsetSlider), and any other mode in the
        // fifth (distanceSlider). For example, mode 1 with progress 40 passes slider1, slider2,
        // 40, slider3, slider4.
        switch (mode) {
            case 0:
                if (isUser) {
                    BackgroundMenuFragment backgroundMenuFragment = fragment;
                    backgroundMenuFragment.ensureTransaction();
                    // The toggle state is read live, so moving a slider keeps the current on/off
                    // choice instead of forcing one.
                    boolean isBackgroundStateSelected = toggle.getState();
                    UnifiedColorSelector colorSelector = this.colorSelector;
                    BackgroundMenuFragment.applyBackgroundSettings(backgroundMenuFragment, isBackgroundStateSelected, colorSelector.getFillType(), colorSelector.getCurrColor(), colorSelector.getCurrGradient(), progress, slider1.getBarValue(), slider2.getBarValue(), slider3.getBarValue(), slider4.getBarValue());
                    // The label follows only after the settings are applied, and only for user
                    // moves.
                    valueLabel.setValue(progress);
                }
                return;
            case 1:
                if (isUser) {
                    fragment.ensureTransaction();
                    boolean isBackgroundStateSelected2 = toggle.getState();
                    UnifiedColorSelector colorSelector2 = colorSelector;
                    BackgroundMenuFragment.applyBackgroundSettings(fragment, isBackgroundStateSelected2, colorSelector2.getFillType(), colorSelector2.getCurrColor(), colorSelector2.getCurrGradient(), slider1.getBarValue(), slider2.getBarValue(), progress, slider3.getBarValue(), slider4.getBarValue());
                    valueLabel.setValue(progress);
                }
                return;
            default:
                if (isUser) {
                    BackgroundMenuFragment backgroundMenuFragment3 = fragment;
                    backgroundMenuFragment3.ensureTransaction();
                    boolean isBackgroundStateSelected3 = toggle.getState();
                    UnifiedColorSelector colorSelector3 = colorSelector;
                    // Default branch: progress takes the last slot, after all four held sliders.
                    BackgroundMenuFragment.applyBackgroundSettings(backgroundMenuFragment3, isBackgroundStateSelected3, colorSelector3.getFillType(), colorSelector3.getCurrColor(), colorSelector3.getCurrGradient(), slider1.getBarValue(), slider2.getBarValue(), slider3.getBarValue(), slider4.getBarValue(), progress);
                    valueLabel.setValue(progress);
                }

        }
    }

    @Override
    public void onStartTrackingTouch() {
    }

    @Override
    public void onStopTrackingTouch() {
    }
}
