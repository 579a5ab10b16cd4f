/*
 * Draws a track in the background colour and, over it, a band covering progress percent of the
 * width or height in the progress paint, both clipped to one optionally rounded outline. The
 * constructor takes colours, corner radius, rounding, direction and an optional colour-array
 * resource from XML attributes. onSizeChanged then builds the clip path and, given two or more
 * colours, a gradient shader across the whole view, and onDraw uses both on every frame.
 * setProgress clamps the value and requests a redraw.
 */
package com.talnedor.birthdayinvitation.onboarding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.res.AppStyleables;

/**
 * A layout whose background fills with a progress colour (or gradient) from 0 to 100, in the
 * direction given by fpl_progressDirection: 0 left to right, 1 right to left, 2 top to bottom,
 * 3 bottom to top.
 */
public class FillProgressLayout extends LinearLayout {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public final Path clipPath = new Path();
    /**
     * Read only in onSizeChanged; with fewer than two colours the solid progress colour stays in
     * use.
     */
    public int[] gradientColors;
    public boolean isRounded = true;
    public float cornerRadius;
    /**
     * Any value other than 1, 2 or 3 is drawn like 0, left to right.
     */
    public int direction = 0;
    public int progress = 0;

    public FillProgressLayout(Context context) {
        this(context, null);
    }

    public FillProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinearLayout skips onDraw by default, so without this the fill would never be painted.
        setWillNotDraw(false);
        cornerRadius = 8 * getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFE0E0E0);
        progressPaint.setColor(0xFF7C4DFF);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.FillProgressLayout);
            backgroundPaint.setColor(a.getColor(AppStyleables.FillProgressLayout_fpl_backgroundColor, backgroundPaint.getColor()));
            progressPaint.setColor(a.getColor(AppStyleables.FillProgressLayout_fpl_progressColor, progressPaint.getColor()));
            cornerRadius = a.getDimension(AppStyleables.FillProgressLayout_fpl_cornerRadius, cornerRadius);
            isRounded = a.getBoolean(AppStyleables.FillProgressLayout_fpl_isRounded, isRounded);
            direction = a.getInt(AppStyleables.FillProgressLayout_fpl_progressDirection, 0);
            int colorsId = a.getResourceId(AppStyleables.FillProgressLayout_fpl_gradientColors, 0);
            if (colorsId != 0) {
                gradientColors = getResources().getIntArray(colorsId);
            }
            a.recycle();
        }
    }

    public int getProgress() {
        return progress;
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        // E.g. 150 becomes 100 and -5 becomes 0, so onDraw never draws past the bounds.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        clipPath.reset();
        // The clip path and shader are built only here, so a later change to cornerRadius,
        // isRounded, direction or gradientColors shows only after the next size change.
        float r = isRounded ? cornerRadius : 0;
        clipPath.addRoundRect(bounds, r, r, Path.Direction.CW);
        if (gradientColors != null && gradientColors.length > 1) {
            // Directions 2 and 3 get a top-to-bottom gradient and the others a left-to-right one,
            // each spanning the whole view, so a partial band shows only the colours under it.
            boolean vertical = direction >= 2;
            progressPaint.setShader(new LinearGradient(0, 0, vertical ? 0 : w, vertical ? h : 0,
                    gradientColors, null, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip off LinearLayout's own drawing that follows.
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawRect(bounds, backgroundPaint);
        // E.g. width 200 at progress 30 gives w = 60: direction 1 fills x 140..200, and the
        // default fills 0..60.
        float w = bounds.width() * progress / 100f;
        float h = bounds.height() * progress / 100f;
        switch (direction) {
            case 1:
                canvas.drawRect(bounds.right - w, 0, bounds.right, bounds.bottom, progressPaint);
                break;
            case 2:
                canvas.drawRect(0, 0, bounds.right, h, progressPaint);
                break;
            case 3:
                canvas.drawRect(0, bounds.bottom - h, bounds.right, bounds.bottom, progressPaint);
                break;
            default:
                canvas.drawRect(0, 0, w, bounds.bottom, progressPaint);
                break;
        }
        canvas.restore();
        super.onDraw(canvas);
    }
}
