/*
 * Draws a round colour swatch entirely in onDraw, from the fields the setters change; each setter
 * calls invalidate so the new value shows on the next frame. The selected look comes from View's
 * own isSelected state, which the caller sets; it thickens the ring, recolours it and shrinks the
 * oval. The view asks for a 36dp square unless its parent's measure spec forces another size.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import android.view.View;

import app.colorpicker.GradientSpec;

/**
 * Round colour swatch: type 1 shows a solid colour, type 2 a gradient. It can carry a thin ring,
 * a heavier ring while selected, and a number in the middle.
 */
public class ColorButton extends View {
    public final int type;
    public int displayColor;
    public GradientSpec displayGradient;
    public boolean strokeEnabled;
    public boolean showNumber = false;
    public int number = 0;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    /**
     * A plain solid swatch: type 1, no gradient, ring on.
     */
    public ColorButton(Context context, int color) {
        this(1, color, context, null, true);
    }

    /**
     * Only stores the values; nothing is drawn or measured here. setClickable lets the swatch take
     * click listeners and show the pressed state.
     */
    public ColorButton(int type, int color, Context context, GradientSpec gradient, boolean strokeEnabled) {
        super(context);
        this.type = type;
        this.displayColor = color;
        this.displayGradient = gradient;
        this.strokeEnabled = strokeEnabled;
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        setClickable(true);
    }

    public int getType() {
        return type;
    }

    public int getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(int color) {
        displayColor = color;
        invalidate();
    }

    public GradientSpec getDisplayGradient() {
        return displayGradient;
    }

    public void setStrokeEnabled(boolean enabled) {
        strokeEnabled = enabled;
        invalidate();
    }

    public void setShowNumber(boolean show) {
        showNumber = show;
        invalidate();
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 36dp unless the spec says otherwise: at density 2 that is 72px, but
        // under AT_MOST 60 it becomes 60.
        int size = Math.round(36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The ring is 3dp when selected and 1dp otherwise, and the oval is inset by the ring plus
        // 1dp so the stroke stays inside the view: at density 2, selected, the inset is 8px and a
        // 72px view gets an oval from 8 to 64.
        float ring = (isSelected() ? 3f : 1f) * density;
        float inset = ring + density;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A type 2 swatch without a gradient falls back to the solid colour. The shader is cleared
        // in that branch because fillPaint is reused and a paint with a shader draws the shader
        // instead of its colour.
        if (type == 2 && displayGradient != null) {
            fillPaint.setShader(displayGradient.createShaderForRectF(bounds));
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(displayColor);
        }
        canvas.drawOval(bounds, fillPaint);
        // Selected shows a purple ring even when strokeEnabled is off; otherwise the thin ring is
        // translucent black.
        if (strokeEnabled || isSelected()) {
            strokePaint.setStrokeWidth(ring);
            strokePaint.setColor(isSelected() ? 0xFF7C4DFF : 0x33000000);
            canvas.drawOval(bounds, strokePaint);
        }
        // Brightness uses weights of 299, 587 and 114 per thousand; yellow (255, 255, 0) gives
        // 225, above 150, so black digits, and blue (0, 0, 255) gives 29, so white; gradients
        // always get white digits.
        if (showNumber) {
            // Dark digits on light colours, white digits on dark ones.
            boolean light = type != 2 && (Color.red(displayColor) * 299 + Color.green(displayColor) * 587
                    + Color.blue(displayColor) * 114) / 1000 > 150;
            textPaint.setColor(light ? Color.BLACK : Color.WHITE);
            textPaint.setTextSize(bounds.height() * 0.45f);
            // Digits are 45% of the oval's height; ascent is negative, so subtracting half of
            // ascent plus descent moves the baseline to centre the glyphs vertically.
            float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(number), bounds.centerX(), y, textPaint);
        }
    }
}
