/*
 * Draws one gradient stop as a triangle pointing up, filled with the stop's colour and outlined in
 * grey, or in a darker, thicker line when selected. It draws itself but does not place itself; the
 * parent reads position to lay it out.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * One colour stop of a GradientSlider: an upward marker in the stop's colour under the track.
 * position runs from 0 (left end) to 1000 (right end).
 */
public class ColorHandle extends View {
    public int color;
    public int position;
    public boolean selected = false;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public ColorHandle(Context context, int color, int position) {
        super(context);
        this.color = color;
        this.position = position;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Clamped to the 0..1000 range, so -20 becomes 0 and 1200 becomes 1000. Nothing is redrawn
        // or laid out here; the parent must do that after moving a stop.
        this.position = Math.max(0, Math.min(1000, position));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The apex and the base corners are pulled in by the stroke width so the border is not cut
        // off at the view's edges.
        float stroke = (selected ? 2.5f : 1.5f) * density;
        float w = getWidth();
        float h = getHeight();
        path.reset();
        path.moveTo(w / 2f, stroke);
        path.lineTo(w - stroke, h - stroke);
        path.lineTo(stroke, h - stroke);
        path.close();
        fillPaint.setColor(color);
        canvas.drawPath(path, fillPaint);
        borderPaint.setStrokeWidth(stroke);
        borderPaint.setColor(selected ? 0xFF222222 : 0xFF9E9E9E);
        canvas.drawPath(path, borderPaint);
    }
}
