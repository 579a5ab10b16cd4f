/*
 * A LinearLayout whose height is capped by maxHeight, which is read from its first styled
 * attribute or set in code.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;

import app.res.AppStyleables;

import app.svg.DialogUtils;

public class MaxHeightLinearLayout extends LinearLayout {
    public int maxHeight;

    public MaxHeightLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, AppStyleables.MaxHeightLinearLayout, 0, 0);
        try {
            // Read as a plain integer that defaults to 0.
            this.maxHeight = obtainStyledAttributes.getInteger(0, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unit 0 is pixels, so the value is used unchanged. The height spec becomes AT_MOST with
        // that size (Integer.MIN_VALUE is that mode's bit pattern), replacing the parent's height
        // constraint, so a maxHeight of 0 limits the content to 0px.
        int applyDimension = (int) TypedValue.applyDimension(0, (float) this.maxHeight, Resources.getSystem().getDisplayMetrics());
        if (applyDimension == 0) {
            SimpleDateFormat dateFormat = DialogUtils.timestampFormat;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(applyDimension, Integer.MIN_VALUE));
    }

    public void setMaxHeight(int maxHeight) {
        // requestLayout makes the new cap apply on the next measure pass.
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
