/*
 * Root layout of the color picker that reads two custom attributes at inflation: a dark-theme flag
 * kept for callers, and a background color applied at once.
 */
package com.talnedor.birthdayinvitation.colorpicker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.res.AppStyleables;

public class ColorPickerRootLayout extends RelativeLayout {
    public final boolean isDarkTheme;

    public ColorPickerRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attrs come from XML inflation, which is the only constructor offered.
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.ColorPickerRootLayout, 0, 0);
        try {
            // Without the attribute the theme flag defaults to false and the background falls back
            // to a fixed light color.
            isDarkTheme = array.getBoolean(AppStyleables.ColorPickerRootLayout_cp_darkTheme, false);
            setBackgroundColor(array.getColor(AppStyleables.ColorPickerRootLayout_cp_backgroundColor, Color.parseColor("#eeeeee")));
        } finally {
            // Recycling in finally returns the TypedArray even if reading throws.
            array.recycle();
        }
    }

    public boolean isDarkTheme() {
        return isDarkTheme;
    }
}
