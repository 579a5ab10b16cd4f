/*
 * Shows a gradient filling the whole view, with two draggable handles that mark where the gradient
 * starts and ends, and keeps the handles' pixel positions in step with the GradientSpec's 0–100
 * percentage coordinates. syncHandles turns the spec's coordinates into pixels inside an inset
 * area, and syncGradient does the reverse after each drag. onTouchEvent picks a handle on touch
 * down and moves it during the drag, snapping it to 45-degree directions around the other handle,
 * then writes the result back to the spec and redraws. onDraw paints only once ready is true: the
 * gradient fill first, then a dashed line between the handles, then the two handles.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.colorpicker.PolarPoint;
import app.colorpicker.GradientSpec;

public class GradientPreview extends View {

    /**
     * The spec's coords are percentages of the inset drawing area, not pixels; getCurrentGradient
     * hands out this same instance.
     */
    public final GradientSpec gradient = new GradientSpec();
    /**
     * Handle centres are in view pixels; during touch they are clamped to lie within the inset.
     */
    public final PointF startPoint = new PointF();
    public final PointF endPoint = new PointF();
    /**
     * Besides sizing the drawn rings, this radius sets the inset and the gap the arrow leaves at
     * each end.
     */
    public final int handleRadius;
    /**
     * The hit distance used on ACTION_DOWN; it is larger than the drawn radius so the handle is
     * easier to grab.
     */
    public final int touchRadius;
    /**
     * onDraw returns without painting anything until this is true.
     */
    public boolean ready = false;
    /**
     * 1 while the start handle is dragged, 2 for the end handle, -1 when no drag is in progress.
     */
    public int activeHandle = -1;
    /**
     * The direction in degrees that the last move snapped to, or Integer.MIN_VALUE when it did not
     * snap; haptic feedback fires only when this changes.
     */
    public int lastSnapAngle = Integer.MIN_VALUE;

    public static float distance(PointF a, PointF b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Sizes are converted from dp with the display density; at density 2, handleRadius is 18 px
     * and touchRadius is 48 px.
     */
    public GradientPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        dpToPx(5);
        handleRadius = (int) dpToPx(9f);
        touchRadius = (int) dpToPx(24f);
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#bdbdbd"));
        strokePaint.setColor(Color.WHITE);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The inset is the handle radius plus 3 dp, so a handle at 0% or 100% still fits inside the
     * view; at density 2 it is 18 + 6 = 24 px.
     */
    private float getHandleInset() {
        return handleRadius + dpToPx(3f);
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Pixels become percentages: with width 248 and inset 24, drawW is 200 and startPoint.x 124
     * gives (100/200)*100 = 50. The result is clamped to 0..100. The drawing size has a floor of
     * 1, so tiny views never divide by zero. Before layout the size is zero and the spec is left
     * unchanged.
     */
    public final void syncGradient() {
        if (getWidth() <= 0 || getHeight() <= 0) return;
        float inset  = getHandleInset();
        float drawW  = Math.max(1f, getWidth()  - 2f * inset);
        float drawH  = Math.max(1f, getHeight() - 2f * inset);
        int[] c = {
            Math.max(0, Math.min(100, Math.round(((startPoint.x - inset) / drawW) * 100f))),
            Math.max(0, Math.min(100, Math.round(((startPoint.y - inset) / drawH) * 100f))),
            Math.max(0, Math.min(100, Math.round(((endPoint.x   - inset) / drawW) * 100f))),
            Math.max(0, Math.min(100, Math.round(((endPoint.y   - inset) / drawH) * 100f)))
        };
        gradient.type = gradient.type;
        gradient.coords = c.clone();
        gradient.normalize();
    }

    /**
     * This is the inverse of syncGradient: coordinate 50 with drawW 200 and inset 24 gives 24 +
     * 100 = 124 px.
     */
    public final void syncHandles() {
        if (getWidth() <= 0 || getHeight() <= 0) return;
        float inset  = getHandleInset();
        float drawW  = Math.max(1f, getWidth()  - 2f * inset);
        float drawH  = Math.max(1f, getHeight() - 2f * inset);
        int[] c = gradient.getCoords();
        startPoint.set(inset + (c[0] / 100f) * drawW, inset + (c[1] / 100f) * drawH);
        endPoint.set(inset + (c[2] / 100f) * drawW, inset + (c[3] / 100f) * drawH);

        // If the handles land within 6 dp of each other (for example when all coords are equal),
        // both are moved to default spots. Types 4 and 5 get the centre to 85% across; other types
        // get a vertical line from 15% to 85% down. syncGradient then stores these spots back in
        // the spec.
        if (distance(startPoint, endPoint) < (int) dpToPx(6f)) {
            int type = gradient.type;
            if (type == 4 || type == 5) {
                startPoint.set(getWidth() * 0.5f, getHeight() * 0.5f);
                endPoint.set(inset + drawW * 0.85f, getHeight() * 0.5f);
            } else {
                startPoint.set(getWidth() * 0.5f, inset + drawH * 0.15f);
                endPoint.set(getWidth() * 0.5f, inset + drawH * 0.85f);
            }
            syncGradient();
        }
    }

    /** Snaps the point to the nearest 45 degree direction from the anchor when within 4 degrees. */
    public final PointF snapPoint(PointF p, PointF anchor) {
        // The offset is measured from the other handle, so snapping turns the dragged handle
        // around it.
        float dx  = p.x - anchor.x;
        float dy  = p.y - anchor.y;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Below 6 dp the angle is too unstable to snap, so the point is returned unchanged and the
        // snap state is cleared.
        if (len < (int) dpToPx(6f)) { lastSnapAngle = Integer.MIN_VALUE; return p; }

        // atan2 returns -180..180, which is shifted into 0..360. Screen y grows downward, so
        // angles run clockwise.
        double rawDeg = Math.toDegrees(Math.atan2(dy, dx));
        if (rawDeg < 0) rawDeg += 360.0;

        // Example: 357 degrees gives 357/45 ≈ 7.93, which rounds to 8, so 360, then wraps to 0.
        // The difference of 357 folds to 3, which is within 4, so the point snaps.
        int nearest = (int) Math.round(rawDeg / 45.0) * 45;
        if (nearest == 360) nearest = 0;
        double diff = Math.abs(rawDeg - nearest);
        if (diff > 180) diff = 360 - diff;
        if (diff > 4.0) { lastSnapAngle = Integer.MIN_VALUE; return p; }

        double rad = Math.toRadians(nearest);
        // The snapped point keeps the original length, changes only its direction, and is a new
        // PointF.
        PointF snapped = new PointF(anchor.x + (float) (len * Math.cos(rad)), anchor.y + (float) (len * Math.sin(rad)));
        // Feedback fires once on entering a snap direction, not on every move event; any Throwable
        // from the call is ignored.
        if (nearest != lastSnapAngle) {
            lastSnapAngle = nearest;
            try { performHapticFeedback(1, 1); } catch (Throwable ignored) {}
        }
        return snapped;
    }

    /**
     * Draws layered circles: a faint black ring 1 dp lower as a shadow, a translucent fill, the
     * white ring, thin dark edges just outside and inside it, and a small outlined centre dot.
     */
    public final void drawHandle(Canvas canvas, PointF p) {
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setStyle(Paint.Style.STROKE); shadow.setColor(Color.BLACK); shadow.setAlpha(60); shadow.setStrokeWidth(dpToPx(2.5f));
        canvas.drawCircle(p.x, p.y + (int) dpToPx(1), handleRadius, shadow);

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL); fill.setColor(Color.WHITE); fill.setAlpha(50);
        canvas.drawCircle(p.x, p.y, handleRadius - dpToPx(1.5f), fill);

        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE); ring.setColor(Color.WHITE); ring.setStrokeWidth(dpToPx(2.5f));
        canvas.drawCircle(p.x, p.y, handleRadius, ring);

        Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
        edge.setStyle(Paint.Style.STROKE); edge.setColor(Color.parseColor("#33000000")); edge.setStrokeWidth(dpToPx(0.8f));
        canvas.drawCircle(p.x, p.y, handleRadius + dpToPx(1.25f), edge);
        canvas.drawCircle(p.x, p.y, handleRadius - dpToPx(1.25f), edge);

        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setStyle(Paint.Style.FILL); dot.setColor(Color.WHITE);
        canvas.drawCircle(p.x, p.y, (int) dpToPx(2), dot);
        dot.setStyle(Paint.Style.STROKE); dot.setColor(Color.parseColor("#44000000")); dot.setStrokeWidth(dpToPx(0.8f));
        canvas.drawCircle(p.x, p.y, (int) dpToPx(2), dot);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The inset area changes with the size, so the handle pixels are recomputed from the spec.
        syncHandles();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // Touch points are clamped into [inset, size - inset]; with inset 24, x = -5 becomes 24.
        float inset = getHandleInset();
        PointF raw  = new PointF(
            Math.min(Math.max(inset, e.getX()), getWidth()  - inset),
            Math.min(Math.max(inset, e.getY()), getHeight() - inset));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start handle is tested first, so it wins when both are in reach. Blocking
                // the parent's intercept stops an enclosing scroll view from taking over the drag.
                if (distance(raw, startPoint) <= touchRadius) {
                    activeHandle = 1;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                } else if (distance(raw, endPoint) <= touchRadius) {
                    activeHandle = 2;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    activeHandle = -1;
                }
                // Returning true even on a miss keeps the later events of this gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeHandle == 1) {
                    // The dragged handle snaps around the other handle, then the spec is updated
                    // and the view redrawn.
                    startPoint.set(snapPoint(raw, endPoint));
                    syncGradient(); invalidate(); return true;
                }
                if (activeHandle == 2) {
                    endPoint.set(snapPoint(raw, startPoint));
                    syncGradient(); invalidate(); return true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the snap angle lets the next drag give haptic feedback again for the
                // same direction.
                activeHandle = -1;
                lastSnapAngle = Integer.MIN_VALUE;
                return true;
        }
        return true;
    }

    public GradientSpec getCurrentGradient() { return gradient; }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready) return;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(gradient.createShader(startPoint.x, startPoint.y, endPoint.x, endPoint.y));
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), p);

        float handleCenterDist = distance(startPoint, endPoint);
        // The line runs from the rim of one handle to the rim of the other, so it is skipped when
        // the handles touch or overlap.
        float arrowLen = handleCenterDist - 2f * handleRadius;
        if (!(arrowLen <= 0f)) {
            double angleRad = Math.atan2(endPoint.y - startPoint.y, endPoint.x - startPoint.x);
            PolarPoint baseline = new PolarPoint(angleRad, startPoint);
            PointF arrowStart = new PointF(); arrowStart.set(baseline.pointAt(handleRadius)); // pointAt reuses one PointF
            PointF arrowEnd   = baseline.pointAt(handleRadius + arrowLen);

            // A wider, faint black dashed line is drawn first, and the same paint then draws a
            // thinner white line on top, which gives the dashes an outline.
            Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadow.setStyle(Paint.Style.STROKE);
            shadow.setPathEffect(new DashPathEffect(new float[]{(int) dpToPx(4), (int) dpToPx(4)}, 0f));
            shadow.setColor(Color.BLACK);
            shadow.setAlpha(65);
            shadow.setStrokeWidth(dpToPx(2.5f));
            canvas.drawLine(arrowStart.x, arrowStart.y, arrowEnd.x, arrowEnd.y, shadow);

            shadow.setColor(Color.WHITE);
            shadow.setAlpha(245);
            shadow.setStrokeWidth(dpToPx(1.5f));
            canvas.drawLine(arrowStart.x, arrowStart.y, arrowEnd.x, arrowEnd.y, shadow);

            // arrowEnd was already drawn with, so this pointAt call can overwrite the shared
            // point.
            PointF midpoint = baseline.pointAt(handleRadius + arrowLen * 0.5f);
            Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
            indicator.setStyle(Paint.Style.FILL); indicator.setColor(Color.WHITE);
            canvas.drawCircle(midpoint.x, midpoint.y, (int) dpToPx(3), indicator);
            indicator.setStyle(Paint.Style.STROKE); indicator.setColor(Color.parseColor("#44000000")); indicator.setStrokeWidth(dpToPx(0.8f));
            canvas.drawCircle(midpoint.x, midpoint.y, (int) dpToPx(3), indicator);
        }

        // Handles are drawn last so they sit above the line and the fill.
        drawHandle(canvas, startPoint);
        drawHandle(canvas, endPoint);
    }
}
