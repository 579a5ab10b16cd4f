/*
 * Gives HorizontalScrollView a fixed solid color through getSolidColor, which the framework uses
 * when drawing fading edges, so the edges blend into that color. The color starts at a built-in
 * default, can be replaced by the scrollEdgeColor layout attribute, and can be changed later with
 * either setter; each setter invalidates so the edges are redrawn.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import app.res.AppStyleables;

/**
 * A horizontal scroll view that has a colored edge
 */
public class ColoredHorizontalScrollView extends HorizontalScrollView {
    public int solidColor = Color.parseColor("#292832");

    public ColoredHorizontalScrollView(Context context) {
        super(context);
    }

    public ColoredHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.ColoredHorizontalScrollView);
            // The current default is passed as the fallback, so a layout without the attribute
            // keeps #292832.
            solidColor = a.getColor(AppStyleables.ColoredHorizontalScrollView_scrollEdgeColor, solidColor);
            a.recycle();
        }
    }

    public ColoredHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.ColoredHorizontalScrollView);
            solidColor = a.getColor(AppStyleables.ColoredHorizontalScrollView_scrollEdgeColor, solidColor);
            a.recycle();
        }
    }

    @Override
    public int getSolidColor() {
        return solidColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        invalidate();
    }

    /**
     * An unparseable string only prints the stack trace, and the color and the display stay as
     * they were.
     */
    public void setSolidColor(String hexValue) {
        try {
            solidColor = Color.parseColor(hexValue);
            invalidate();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
