/*
 * A compound value control: a Material Slider with minus and plus image buttons beside it, which a
 * ruler picker can replace. Construction reads XML attributes for orientation, ruler mode, range,
 * step, initial value and button visibility. It then inflates the child layout and registers
 * listeners on the slider, the buttons and, in ruler mode, the ruler. The float fields min, max
 * and step mirror the slider's bounds and step size, and every range or step setter rewrites them.
 * Those setters keep max minus min a whole multiple of a positive step, clamp the slider value
 * into the range, and then push a rounded copy into the ruler.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;
import com.google.gson.internal.StatelessCallbacks;

import app.questions.QuestionsHost;

import app.res.ViewIds;
import app.res.LayoutIds;
import app.res.AppStyleables;

import app.colorpicker.TaggedValue;

import app.erase.StepClickListener;
import app.erase.SliderValueListener;
import app.erase.ValueDispatcher;

/**
 * Extends LinearLayout so the inflated children sit in a row, or in a column when the vertical
 * attribute is set.
 */
public class SeekBarWithControls extends LinearLayout {

    public static final int NONE = 0;

    public ImageView minusButton;
    public Slider slider;
    public ImageView plusButton;
    public RulerValuePicker ruler;
    public boolean rulerMode = false;
    public boolean syncing = false;
    public float min = 0f;
    public float max = 100f;
    /**
     * A step of 0 leaves the slider continuous; a positive step makes the range setters snap
     * bounds to whole steps.
     */
    public float step = 0f;
    public boolean buttonsEnabled = true;
    public SliderValueListener valueChangeListener;
    public boolean vertical = false;

    public SeekBarWithControls(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SeekBarWithControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SeekBarWithControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Orientation and ruler mode are read before inflation because orientation and child
        // visibility depend on them. The range attributes are read in a second pass, once the
        // slider has been found.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.SeekBarWithControls);
            try {
                vertical = ta.getBoolean(AppStyleables.SeekBarWithControls_vertical, false);
                rulerMode = ta.getBoolean(AppStyleables.SeekBarWithControls_rulerMode, false);
            } finally {
                // Recycling in finally returns the TypedArray even when reading an attribute
                // throws.
                ta.recycle();
            }
        }

        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        setGravity(Gravity.CENTER);

        int layoutRes = vertical ? LayoutIds.view_seekbar_with_controls : LayoutIds.view_seekbar_with_controls;
        LayoutInflater.from(context).inflate(layoutRes, this, true);

        minusButton = findViewById(ViewIds.btn_value_minus);
        slider = findViewById(ViewIds.slider);
        plusButton = findViewById(ViewIds.btn_value_plus);
        ruler = findViewById(ViewIds.ruler);

        if (rulerMode) {
            // In ruler mode the slider is only hidden, so it still holds the value that
            // getProgress and updateRuler read.
            slider.setVisibility(View.GONE);
            ruler.setVisibility(View.VISIBLE);
        }

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.SeekBarWithControls);
            try {
                min = ta.getFloat(AppStyleables.SeekBarWithControls_min, 0f);
                max = ta.getFloat(AppStyleables.SeekBarWithControls_max, 100f);
                step = ta.getFloat(AppStyleables.SeekBarWithControls_step, 0f);
                float value = ta.getFloat(AppStyleables.SeekBarWithControls_value, min);
                buttonsEnabled = ta.getBoolean(AppStyleables.SeekBarWithControls_enableButtons, true);
                // Equal bounds are rejected too, and the check runs before the slider is touched.
                if (min >= max) throw new IllegalArgumentException("min must be less than max");
                slider.setValueFrom(min);
                slider.setValueTo(max);
                slider.setStepSize(step);
                // The XML value defaults to min and is clamped into range, e.g. min 0, max 100,
                // value 150 gives 100.
                slider.setValue(Math.max(min, Math.min(max, value)));
            } finally {
                ta.recycle();
            }
        }

        // These listeners are added after the initial setValue above, so the XML value is not
        // passed through them.
        slider.addOnChangeListener(new ValueDispatcher(1, this));
        slider.addOnSliderTouchListener(new TaggedValue(1, this));

        // Both buttons use one listener class, told apart by the second argument: 0 for minus, 1
        // for plus.
        minusButton.setOnClickListener(new StepClickListener(this, 0));
        plusButton.setOnClickListener(new StepClickListener(this, 1));

        if (ruler != null) {
            // The ruler works in integers, so bounds and value are rounded. If min 2.2 and max 2.4
            // both round to 2, maxValue becomes 3, so the ruler range is never empty.
            int rMin = Math.round(min);
            int rMax = Math.round(max);
            int rValue = Math.round(slider.getValue());
            ruler.minValue = rMin;
            ruler.maxValue = Math.max(rMin + 1, rMax);
            ruler.value = Math.max(ruler.minValue, Math.min(ruler.maxValue, rValue));
            ruler.invalidate();

            if (rulerMode) {
                // These extra listeners on the ruler and the slider are registered only in ruler
                // mode.
                ruler.setOnValueChangeListener(new QuestionsHost(8, this));
                slider.addOnChangeListener(new ValueDispatcher(0, this));
            }
        }

        updateButtons(buttonsEnabled);
    }

    // Widens an empty range and snaps the upper bound to a whole number of steps.
    public final void setRange(float newMin, float newMax) {
        // An empty range is widened by one step, or by 1 when step is 0. Snapping example: min 10,
        // max 23, step 5 gives round(2.6) = 3 steps, so max becomes 25.
        if (newMin >= newMax) newMax = newMin + (step > 0 ? step : 1f);
        if (step > 0) newMax = newMin + Math.max(1, Math.round((newMax - newMin) / step)) * step;
        this.min = newMin;
        this.max = newMax;
        // The step size is cleared while the bounds change and restored afterwards, so the slider
        // never holds a step against a half-updated range.
        slider.setStepSize(0f);
        slider.setValueFrom(newMin);
        slider.setValueTo(newMax);
        if (step > 0) slider.setStepSize(step);
        float val = slider.getValue();
        // The value is rewritten only when it falls outside the new bounds.
        if (val < newMin || val > newMax)
            slider.setValue(Math.max(newMin, Math.min(newMax, val)));
        updateRuler();
    }

    public final void setRangeFromZero(int newMax) {
        setRange(0, newMax);
    }

    public final void updateButtons(boolean enabled) {
        if (minusButton == null || plusButton == null) return;
        // GONE rather than INVISIBLE, so hidden buttons take no space and the slider can use it.
        int visibility = enabled ? View.VISIBLE : View.GONE;
        minusButton.setVisibility(visibility);
        plusButton.setVisibility(visibility);
        minusButton.setEnabled(enabled);
        plusButton.setEnabled(enabled);
    }

    public final void updateRuler() {
        if (ruler == null) return;
        int rMin = Math.round(min);
        int rMax = Math.round(max);
        // The ruler is refreshed from the slider's value, so the slider stays the source of the
        // value.
        int rValue = Math.round(slider.getValue());
        ruler.minValue = rMin;
        ruler.maxValue = Math.max(rMin + 1, rMax);
        ruler.value = Math.max(ruler.minValue, Math.min(ruler.maxValue, rValue));
        ruler.invalidate();
    }

    public ImageView getMinusButton() {
        return minusButton;
    }

    public ImageView getPlusButton() {
        return plusButton;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getStep() {
        return step;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing restores the listener on reattach, so setOnValueChangeListener must be called
        // again.
        valueChangeListener = null;
    }

    public Slider getSlider() {
        return slider;
    }

    public int getProgress() {
        // Math.round rounds halves up, e.g. 2.5 gives 3.
        return Math.round(slider.getValue());
    }

    public void setProgress(int value) {
        setProgress((float) value);
    }

    public float getProgressFloat() {
        return slider.getValue();
    }

    public void setProgress(float value) {
        // The value is clamped to [min, max] here without any explicit snap to step.
        slider.setValue(Math.max(min, Math.min(max, value)));
    }

    public void setButtonsEnabled(boolean enabled) {
        this.buttonsEnabled = enabled;
        updateButtons(enabled);
    }

    public void setCompactButtons(boolean compact) {
        float d = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by density. At density 2 in compact mode a button is 68
        // px, the gap 8 px, the group margin 8 px and the padding 12 px.
        int buttonSize = Math.round((compact ? 34f : 45f) * d);
        int seekGap = Math.round((compact ? 4f : 5f) * d);
        int groupMargin = Math.round((compact ? 4f : 10f) * d);
        int padding = Math.round((compact ? 6f : 10f) * d);

        // The margins mirror each other, so the small gap always sits between a button and the
        // slider. Buttons whose layout params carry no margins are skipped.
        if (minusButton != null && minusButton.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) minusButton.getLayoutParams();
            lp.width = buttonSize;
            lp.height = buttonSize;
            lp.setMarginStart(groupMargin);
            lp.setMarginEnd(seekGap);
            lp.topMargin = seekGap;
            lp.bottomMargin = seekGap;
            minusButton.setLayoutParams(lp);
            minusButton.setPadding(padding, padding, padding, padding);
        }
        if (plusButton != null && plusButton.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) plusButton.getLayoutParams();
            lp.width = buttonSize;
            lp.height = buttonSize;
            lp.setMarginStart(seekGap);
            lp.setMarginEnd(groupMargin);
            lp.topMargin = seekGap;
            lp.bottomMargin = seekGap;
            plusButton.setLayoutParams(lp);
            plusButton.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Sets the visibility of the floating bubble that appears above the slider thumb.
     */
    public void setIndicatorEnabled(boolean enabled) {
        if (slider != null) {
            slider.setLabelBehavior(
                    enabled ? LabelFormatter.LABEL_FLOATING : LabelFormatter.LABEL_GONE);
            if (enabled) {
                // The formatter is set only when enabling; disabling hides the label but keeps the
                // last formatter.
                slider.setLabelFormatter(new StatelessCallbacks(7));
            }
        }
    }

    /**
     * Sets the colour of the ruler needle.
     */
    public void setRulerNeedleColor(int color) {
        // Without a ruler in the layout this does nothing.
        if (ruler != null) ruler.setNeedleColor(color);
    }

    public void setOnValueChangeListener(SliderValueListener listener) {
        this.valueChangeListener = listener;
    }

    public void setMax(int newMax) {
        setMax((float) newMax);
    }

    public void setValueTo(float newMax) {
        setMax(newMax);
    }

    public void setMax(float newMax) {
        // The upper bound is anchored at min. Example: min 0, step 5, newMax 12 gives round(2.4) =
        // 2 steps, so max is 10. With step 0, min 3 and newMax 2, max becomes 4.
        if (newMax <= min) newMax = min + (step > 0 ? step : 1f);
        if (step > 0) newMax = min + Math.max(1, Math.round((newMax - min) / step)) * step;
        this.max = newMax;
        slider.setStepSize(0f);
        slider.setValueTo(newMax);
        if (step > 0) slider.setStepSize(step);
        // Only an overshoot is corrected; the lower bound is unchanged, so the value cannot fall
        // below it.
        if (slider.getValue() > newMax) slider.setValue(newMax);
        updateRuler();
    }

    public void setValueFrom(float newMin) {
        // Unlike setMax, this snaps against max. Example: max 100, step 5, newMin 93 gives
        // round(1.4) = 1 step, so min is 95.
        if (newMin >= max) newMin = max - (step > 0 ? step : 1f);
        if (step > 0) newMin = max - Math.max(1, Math.round((max - newMin) / step)) * step;
        this.min = newMin;
        slider.setStepSize(0f);
        slider.setValueFrom(newMin);
        if (step > 0) slider.setStepSize(step);
        if (slider.getValue() < newMin) slider.setValue(newMin);
        updateRuler();
    }

    public void setStep(int newStep) {
        setStep((float) newStep);
    }

    public void setStepSize(float newStep) {
        setStep(newStep);
    }

    public void setStep(float newStep) {
        // Zero is allowed and returns the slider to continuous mode.
        if (newStep < 0) throw new IllegalArgumentException("step must be >= 0");
        this.step = newStep;
        if (newStep > 0) {
            // Changing the step can shrink or grow max. Example: min 0, max 100, step 30 gives
            // round(3.33) = 3 steps, so max becomes 90.
            int steps = Math.max(1, Math.round((max - min) / newStep));
            max = min + steps * newStep;
            slider.setStepSize(0f);
            slider.setValueTo(max);
            slider.setStepSize(newStep);
            // The value is snapped to the nearest step and kept within [min, max].
            int k = Math.round((slider.getValue() - min) / newStep);
            slider.setValue(min + Math.max(0, Math.min(steps, k)) * newStep);
            updateRuler();
        } else {
            // A zero step only clears the slider's step size; max and the ruler are left as they
            // were.
            slider.setStepSize(0f);
        }
    }

    public void setValue(float newValue) {
        // Delegates to setProgress, so the value is clamped to [min, max].
        setProgress(newValue);
    }
}
