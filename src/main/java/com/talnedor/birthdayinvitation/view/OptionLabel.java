/*
 * A centred chip that shows an integer value followed by a unit suffix, built in code from three
 * TextViews in one horizontal row. buildLayout creates the views and sets the chip's own size and
 * top margin from dimension resources, so every constructor calls it before any setter. The
 * display label is added hidden and only ever receives text. applyUnit picks the suffix and shows
 * or hides the chip.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ColorResources;
import app.res.Dimens;
import app.res.DrawableIds;
import app.res.Fonts;

import androidx.core.content.res.ResourcesCompat;

public class OptionLabel extends LinearLayout {
    public TextView displayLabel;
    public TextView valueText;
    public TextView unitText;

    /**
     * The visibility flag applies to the whole chip as well as to the value and unit views, and
     * GONE frees their space. Unit 1 gives a degree sign, 2 a percent sign and 5 px; any other
     * code leaves the suffix empty.
     */
    public final void applyUnit(int unit, boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        valueText.setVisibility(visible ? VISIBLE : GONE);
        unitText.setVisibility(visible ? VISIBLE : GONE);
        String unitSuffix = "";
        if (unit == 1) {
            unitSuffix = "°";
        } else if (unit == 2) {
            unitSuffix = "%";
        } else if (unit == 5) {
            unitSuffix = "px";
        }
        unitText.setText(unitSuffix);
    }

    public final void buildLayout(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(DrawableIds.bg_editor_value_chip);
        // The chip puts LinearLayout params on itself: fixed width and height, centred
        // horizontally, with a top margin.
        LayoutParams layoutParams = new LayoutParams(this.getResources().getDimensionPixelSize(Dimens.editor_value_chip_width), this.getResources().getDimensionPixelSize(Dimens.editor_value_chip_height));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = this.getResources().getDimensionPixelSize(Dimens.editor_value_chip_top);
        this.setLayoutParams(layoutParams);
        displayLabel = new TextView(context);
        displayLabel.setVisibility(GONE);
        valueText = new TextView(context);
        valueText.setTextColor(context.getColor(ColorResources.dark_brown));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        valueText.setTypeface(ResourcesCompat.getFont(context, Fonts.roboto_semi_bold));
        valueText.setIncludeFontPadding(false);
        // The value shows 0 and the unit stays empty until setValue and applyUnit run.
        valueText.setText("0");
        valueText.setGravity(Gravity.CENTER);
        valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        unitText = new TextView(context);
        unitText.setTextColor(context.getColor(ColorResources.dark_brown));
        unitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        unitText.setTypeface(ResourcesCompat.getFont(context, Fonts.roboto_semi_bold));
        unitText.setIncludeFontPadding(false);
        unitText.setText("");
        unitText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(displayLabel);
        addView(valueText);
        addView(unitText);
    }

    public OptionLabel(Context context) {
        super(context);
        buildLayout(context);
    }

    public OptionLabel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        buildLayout(context);
    }

    /**
     * Order matters here: buildLayout must create the TextViews before the setters use them, and
     * applyUnit runs last so the visibility reflects the flag.
     */
    public OptionLabel(Context context, String text, boolean visible, int value, int unit) {
        super(context);
        buildLayout(context);
        setDisplayText(text);
        setValue(value);
        applyUnit(unit, visible);
    }

    public void setDisplayText(String text) {
        displayLabel.setText(text);
    }

    public void setValue(int value) {
        // The int is shown in plain decimal, with no grouping or clamping.
        valueText.setText(String.valueOf(value));
    }
}
