/*
 * Wraps a Material Slider and two step buttons from an inflated layout, and reports its float
 * range and value as ints by rounding on every read. The setters keep the value inside the range:
 * setBarValue and setProgressAsIfTheUserHadDoneSo clamp it to valueFrom through valueTo, and
 * setBarMax and setBarMin pull the value in when a new bound passes it. Every constructor calls
 * initViews first, because the other methods use the views it looks up. setNotifyValueChange
 * stores the listener that setProgressAsIfTheUserHadDoneSo calls directly.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;

import app.colorpicker.OnSliderChangeListener;
import app.colorpicker.SliderStepClickListener;
import app.colorpicker.TaggedValue;
import app.erase.ValueDispatcher;
import app.res.LayoutIds;
import app.res.ViewIds;

public class SliderUI extends LinearLayout {
    public static final int NONE = 0;
    public int step = 1;
    public Slider slider;
    public ImageButton plusButton;
    public ImageButton minusButton;
    public OnSliderChangeListener valueChangeListener;

    public SliderUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SliderUI(Context context, int min, int max, int progress) {
        super(context);
        initViews();
        slider.setValueFrom(min);
        slider.setValueTo(max);
        // Clamps the starting value, so progress 20 on a range of 1 to 17 starts at 17.
        int safeProgress = Math.max(min, Math.min(max, progress));
        slider.setValue(safeProgress);
    }

    public final void initViews() {
        inflate(getContext(), LayoutIds.slider_ui, this);
        plusButton = findViewById(ViewIds.value_plus);
        minusButton = findViewById(ViewIds.value_minus);
        slider = findViewById(ViewIds.seekbar_value);
        plusButton.setOnClickListener(new SliderStepClickListener(this, 0));
        minusButton.setOnClickListener(new SliderStepClickListener(this, 1));
        slider.setLabelFormatter(value -> String.valueOf(Math.round(value)));
        setBubbleEnabled(false);
    }

    public int getBarValue() {
        return Math.round(slider.getValue());
    }

    public int getMax() {
        return Math.round(slider.getValueTo());
    }

    public int getMin() {
        return Math.round(slider.getValueFrom());
    }

    public void setBarMax(int max) {
        // The value is read before the bound moves: with value 15, setBarMax(10) sets the slider
        // to 10, while setBarMax(20) keeps 15.
        float current = slider.getValue();
        slider.setValueTo(max);
        if (current > max) {
            slider.setValue(max);
        }
    }

    public void setBarMin(int min) {
        float current = slider.getValue();
        slider.setValueFrom(min);
        if (current < min) {
            slider.setValue(min);
        }
    }

    public void setBarValue(int value) {
        // Clamps into the current range, so 0 on a 1 to 17 slider becomes 1.
        float safeValue = Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), value));
        slider.setValue(safeValue);
    }

    public void setBubbleEnabled(boolean enabled) {
        // 0 = floating label, 2 = label gone
        slider.setLabelBehavior(enabled ? 0 : 2);
    }

    public void setLabelFormatter(LabelFormatter formatter) {
        if (slider != null) {
            slider.setLabelFormatter(formatter);
        }
    }

    public void setMinusIconFlipped(boolean flipped) {
        if (minusButton != null) {
            minusButton.setScaleY(flipped ? -1 : 1);
        }
    }

    public void setNotifyButtonAsStopTrack(boolean stopTrack) {
        // Intentionally does nothing.
    }

    public void setNotifyValueChange(OnSliderChangeListener listener) {
        this.valueChangeListener = listener;
        // Each call adds another change listener and touch listener without removing earlier ones,
        // while valueChangeListener holds only the latest listener.
        slider.addOnChangeListener(new ValueDispatcher(2, listener));
        slider.addOnSliderTouchListener(new TaggedValue(NONE, listener));
    }

    public void setProgressAsIfTheUserHadDoneSo(int newProgress) {
        // Clamps like setBarValue, then passes the rounded value with fromUser set to true
        // straight to the stored listener. Nothing is reported if setNotifyValueChange was never
        // called.
        float safeProgress = Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), newProgress));
        slider.setValue(safeProgress);
        if (valueChangeListener != null) {
            valueChangeListener.onProgressChanged(Math.round(safeProgress), true);
        }
    }

    public void setStep(int step) {
        // Steps below 1, such as 0 or -3, become 1.
        this.step = Math.max(1, step);
    }
}
