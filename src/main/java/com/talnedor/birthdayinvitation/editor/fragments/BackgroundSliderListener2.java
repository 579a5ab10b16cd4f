/*
 * Turns a background-menu slider drag into a full re-apply of the background settings. Each
 * user-driven change opens a transaction on the fragment and collects the toggle state, fill type,
 * colour, gradient and the four slider readings. It then puts the new value into one argument slot
 * chosen by mode and shows that value on the label. Changes not made by the user are ignored, so
 * setting a slider from code does not re-apply anything.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.OnSliderChangeListener;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

/**
 * Background slider listeners.
 * mode 0: the value is passed in place of the second slider value
 * other modes: the value is passed in place of the fourth slider value
 */
public final class BackgroundSliderListener2 implements OnSliderChangeListener {

    /**
     * Fixed at construction. 0 places the live value right after sliderOne's reading; every other
     * value places it between sliderThree and sliderFour.
     */
    public final int mode;
    public final BackgroundMenuFragment fragment;
    public final OptionToggle toggle;
    public final UnifiedColorSelector colorSelector;
    public final SliderUI sliderOne, sliderTwo, sliderThree, sliderFour;
    public final OptionLabel valueLabel;

    public BackgroundSliderListener2(BackgroundMenuFragment fragment,
            OptionToggle toggle,
            UnifiedColorSelector colorSelector,
            SliderUI sliderOne,
            SliderUI sliderTwo,
            SliderUI sliderThree,
            SliderUI sliderFour,
            OptionLabel valueLabel,
            int mode) {
        this.fragment = fragment;
        this.toggle = toggle;
        this.colorSelector = colorSelector;
        this.sliderOne = sliderOne;
        this.sliderTwo = sliderTwo;
        this.sliderThree = sliderThree;
        this.sliderFour = sliderFour;
        this.valueLabel = valueLabel;
        this.mode = mode;
    }

    @Override
    public void onProgressChanged(int value, boolean fromUser) {
        switch (mode) {
            case 0:
                // Non-user progress changes skip both the apply and the label update.
                if (fromUser) {
                    fragment.ensureTransaction();
                    // There are five numeric slots after the gradient: sliderOne, value,
                    // sliderTwo, sliderThree, sliderFour. The live value is inserted as an extra
                    // argument, so the three later readings each shift one slot right rather than
                    // one being replaced.
                    BackgroundMenuFragment.applyBackgroundSettings(fragment, toggle.getState(), colorSelector.getFillType(), colorSelector.getCurrColor(), colorSelector.getCurrGradient(), sliderOne.getBarValue(), value, sliderTwo.getBarValue(), sliderThree.getBarValue(), sliderFour.getBarValue());
                    valueLabel.setValue(value);
                }
                break;
            default:
                if (fromUser) {
                    fragment.ensureTransaction();
                    // These are the same five numeric slots, but the live value sits fourth:
                    // sliderOne, sliderTwo, sliderThree, value, sliderFour.
                    BackgroundMenuFragment.applyBackgroundSettings(fragment, toggle.getState(), colorSelector.getFillType(), colorSelector.getCurrColor(), colorSelector.getCurrGradient(), sliderOne.getBarValue(), sliderTwo.getBarValue(), sliderThree.getBarValue(), value, sliderFour.getBarValue());
                    valueLabel.setValue(value);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch() {}

    @Override
    public void onStopTrackingTouch() {}
}
