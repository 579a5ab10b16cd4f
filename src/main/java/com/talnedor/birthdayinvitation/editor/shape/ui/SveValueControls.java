/*
 * Horizontal stepper made of a minus button, a value label and a plus button, all built in code.
 * The value is clamped to min and max and shown with a fixed number of decimals plus a suffix, and
 * each button dims at its limit. The click, long-click and touch listeners attached in the
 * constructor each receive this view. setValueAndNotify reports changes to the ValueCallback,
 * while setValueSilently only updates the display.
 */
package com.talnedor.birthdayinvitation.editor.shape.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.editor.fragments.MultiClickListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.search.RepeatAndDragTouchListener;

import app.create.ui.RepeatLongClickListener;

import editor.shape.panels.ValueTouchListener;
import editor.shape.panels.ValueCallback;

import java.util.Locale;

import app.res.DrawableIds;
import app.res.AppStyleables;


public class SveValueControls extends LinearLayout {

    public ValueCallback valueCallback;
    public final MaterialButton minusButton;
    public final MaterialButton plusButton;
    public final TextView valueText;
    /**
     * System touch slop in pixels for this display, read once at construction.
     */
    public final float touchSlop;

    public float value = 0.0F;
    /**
     * Defaults that apply when neither XML attributes nor configure set the range, step, decimals
     * or suffix.
     */
    public float min = -1_000_000;
    public float max = 1_000_000;
    public float step = 1;
    public int decimals = 0;
    public String suffix = "";
    /**
     * Set only by configure; nothing in this class displays it.
     */
    public String label = "Value";

    public SveValueControls(Context context) {
        this(context, null);
    }

    public void setOnValueChanged(ValueCallback callback) {
        this.valueCallback = callback;
    }

    public float getValue() {
        return value;
    }

    /**
     * Clamps and redraws without calling the callback, e.g. with range 0..100 a request for 150 is
     * stored as 100.
     */
    public void setValueSilently(float newValue) {
        value = Math.max(min, Math.min(max, newValue));
        updateDisplay();
    }

    public SveValueControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.SveValueControls);
            try {
                min = a.getFloat(AppStyleables.SveValueControls_sve_min, min);
                max = a.getFloat(AppStyleables.SveValueControls_sve_max, max);
                step = a.getFloat(AppStyleables.SveValueControls_sve_step, step);
                decimals = a.getInt(AppStyleables.SveValueControls_sve_decimals, decimals);
                // A missing suffix attribute gives null, which string concatenation in
                // updateDisplay would otherwise print as "null" after the number.
                String s = a.getString(AppStyleables.SveValueControls_sve_suffix);
                if (s != null) {
                    suffix = s;
                }
            } finally {
                a.recycle();
            }
        }

        // All three views are created before updateDisplay runs at the end of the constructor,
        // because it uses each of them.
        minusButton = createIconButton(context, DrawableIds.ic_sve_minus);
        plusButton = createIconButton(context, DrawableIds.ic_sve_plus);

        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(15);
        valueText.setTypeface(Typeface.DEFAULT_BOLD);
        valueText.setMinWidth(Math.round(74 * getResources().getDisplayMetrics().density));
        valueText.setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6));
        valueText.setBackgroundResource(android.R.drawable.list_selector_background);

        addView(minusButton);
        addView(valueText);
        addView(plusButton);

        // Each button gets a click, a long-click and a touch listener, and the value label gets a
        // touch listener; every one of them is given this view.
        MultiClickListener minusClickListener = new MultiClickListener(-1, 7, this);
        MultiClickListener plusClickListener = new MultiClickListener(1, 7, this);
        RepeatLongClickListener minusLongClickListener = new RepeatLongClickListener(this, -1, 1);
        RepeatLongClickListener plusLongClickListener = new RepeatLongClickListener(this, 1, 1);
        ValueTouchListener valueTouchListener = new ValueTouchListener(this);
        RepeatAndDragTouchListener minusTouchListener = new RepeatAndDragTouchListener(2, this);
        RepeatAndDragTouchListener plusTouchListener = new RepeatAndDragTouchListener(2, this);

        minusButton.setOnClickListener(minusClickListener);
        minusButton.setOnLongClickListener(minusLongClickListener);
        minusButton.setOnTouchListener(minusTouchListener);

        plusButton.setOnClickListener(plusClickListener);
        plusButton.setOnLongClickListener(plusLongClickListener);
        plusButton.setOnTouchListener(plusTouchListener);

        valueText.setOnTouchListener(valueTouchListener);

        updateDisplay();
    }

    /**
     * The current value is not clamped to the new range here, so it can lie outside the range
     * until the next setValueSilently or setValueAndNotify clamps it.
     */
    public final void configure(String label, float min, float max, float step, int decimals, String suffix) {
        this.label = label;
        this.min = min;
        this.max = max;
        this.step = step;
        this.decimals = decimals;
        this.suffix = suffix;
        updateDisplay();
    }

    /**
     * Calls the callback when the clamped value changed or when isDrag is true. For example, at
     * max 100 a tap asking for 105 stores 100 again and reports nothing, while a drag to 105 still
     * reports 100 with isDrag set.
     */
    public final void setValueAndNotify(float newValue, boolean isDrag) {
        float clamped = Math.max(min, Math.min(max, newValue));
        boolean changed = (clamped != value);
        value = clamped;
        updateDisplay();
        if (changed || isDrag) {
            if (valueCallback != null) {
                valueCallback.onValueChanged(value, isDrag);
            }
        }
    }

    /**
     * Zero insets together with 40 dp minimum and layout sizes make each button a 40 dp square
     * holding a 20 dp icon.
     */
    public final MaterialButton createIconButton(Context context, int iconRes) {
        MaterialButton button = new MaterialButton(context, null, com.google.android.material.R.attr.materialIconButtonStyle);
        button.setIconResource(iconRes);
        button.setIconSize(dpToPx(20));
        button.setInsetTop(0);
        button.setInsetBottom(0);
        button.setMinWidth(dpToPx(40));
        button.setMinHeight(dpToPx(40));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
        button.setLayoutParams(params);
        return button;
    }

    /**
     * Rounds to the nearest pixel, e.g. 20 dp at density 2.75 gives 55.
     */
    public final int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public final void updateDisplay() {
        String text = formatValue(value) + suffix;
        valueText.setText(text);
        // A button at its limit is only dimmed and stays clickable; the clamp in the setters keeps
        // the value from going past the limit.
        minusButton.setAlpha(value <= min ? 0.35f : 1.0f);
        plusButton.setAlpha(value >= max ? 0.35f : 1.0f);
    }

    public final String formatValue(float value) {
        // With no decimals the float is rounded to a whole number, e.g. 2.5 shows as 3 and -2.5 as
        // -2.
        if (decimals <= 0) {
            return String.valueOf(Math.round(value));
        }
        // Locale.US makes the decimal separator a dot, e.g. with decimals 2 the value 3.14159
        // becomes "3.14".
        String pattern = "%." + decimals + "f";
        return String.format(Locale.US, pattern, value);
    }

    public static final int ZERO = 0;
}
