package com.talnedor.birthdayinvitation.editor.fragments;

import com.talnedor.birthdayinvitation.view.SliderUI;

import app.colorpicker.OnSliderChangeListener;

/**
 * A slider listener told the value on start, on every change and on stop of a drag. SliderUI does
 * not pass itself, so the slider argument is null.
 */
public abstract class BlurSeekListener implements OnSliderChangeListener {
    private int lastValue;

    public abstract void onBlurValueTracking(SliderUI slider, int newPercentage);

    public abstract void onBlurValueTrackingStarted(SliderUI slider, int slidePositionOrigin);

    public abstract void onBlurValueTrackingStopped(SliderUI slider, int newPercentage);

    @Override
    public void onStartTrackingTouch() {
        onBlurValueTrackingStarted(null, lastValue);
    }

    @Override
    public void onProgressChanged(int value, boolean fromUser) {
        lastValue = value;
        onBlurValueTracking(null, value);
    }

    @Override
    public void onStopTrackingTouch() {
        onBlurValueTrackingStopped(null, lastValue);
    }

    /** A slider listener for callers that only want the value as the slider moves. */
    public static OnSliderChangeListener onValue(java.util.function.IntConsumer action) {
        return new OnSliderChangeListener() {
            @Override
            public void onStartTrackingTouch() {
            }

            @Override
            public void onProgressChanged(int value, boolean fromUser) {
                action.accept(value);
            }

            @Override
            public void onStopTrackingTouch() {
            }
        };
    }
}
