/*
 * Records finger strokes as a list of BitmapConsumer records and repaints all of them on every
 * draw. A touch down starts a record that snapshots the current pen settings and a fresh Path.
 * Moves extend that path with quadratic segments once the finger has travelled far enough, and up
 * or cancel closes the path and marks the record finished. onDraw walks the list in order,
 * reconfiguring one shared Paint for each record, and draws an eraser cursor while a finger is
 * down and the current pen is the eraser. The setters change only the curr* fields, so apart from
 * that cursor they affect only strokes started afterwards.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

import colorpicker.BitmapConsumer;
import app.colorpicker.PenMode;

public class DrawingPanel extends View implements View.OnTouchListener {

    public Paint cursorFillPaint;
    public boolean isDrawing;
    public Paint cursorShadowPaint;
    /**
     * Strokes in drawing order; the last entry is the one the touch handlers extend. It is created
     * in init, so it stays null under the uninitialised constructor, which getCurrDrawing,
     * getCurrPath, clearDrawings and onDraw check for.
     */
    public LinkedList<BitmapConsumer> drawings;
    public Paint strokePaint;
    /**
     * Minimum travel in pixels, on either axis, before a move adds a segment; setSmoothness keeps
     * it between 0.1 and 36.
     */
    public float smoothingDistance;
    /**
     * Last point actually added to the path: it is the control point of the next quadratic segment
     * and the end of the final lineTo.
     */
    public float lastX, lastY;
    /**
     * Latest touch position of any action, used only to place the eraser cursor.
     */
    public float touchX, touchY;
    public int currColor;
    public int currStrokeWidth;
    public int currBlur;
    public boolean currFill;
    public boolean currDashed;
    public boolean currNeon;
    public PenMode currPenType;

    public DrawingPanel(Context context) {
        super(context);
        smoothingDistance = 9f;
        isDrawing = false;
        currColor = Color.BLACK;
        currStrokeWidth = (int) 15f;
        currBlur = 0;
        currFill = false;
        currDashed = false;
        currNeon = false;
        currPenType = PenMode.DEFAULT_PEN;
        // init runs after the defaults above, so strokePaint starts with this colour and width.
        init();
    }

    /**
     * The last record is the stroke in progress, or the most recently finished one after an up;
     * null when there are none.
     */
    private BitmapConsumer getCurrDrawing() {
        if (drawings == null || drawings.isEmpty()) return null;
        return drawings.getLast();
    }

    private Path getCurrPath() {
        if (drawings == null || drawings.isEmpty()) return null;
        BitmapConsumer current = drawings.getLast();
        return current != null ? current.path : null;
    }

    public final void clearDrawings() {
        try {
            // Returns without invalidating when there is nothing to clear, so an empty panel is
            // not redrawn.
            if (drawings == null || drawings.isEmpty()) return;
            drawings.clear();
            invalidate();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void init() {
        try {
            drawings = new LinkedList<>();
            // A hardware layer gives the view its own buffer, so the CLEAR transfer mode used by
            // eraser strokes in onDraw removes earlier strokes inside that buffer.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            setFocusable(true);
            setFocusableInTouchMode(true);
            // The view listens to its own touches, so onTouch receives every event delivered to
            // it.
            setOnTouchListener(this);
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setColor(currColor);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(currStrokeWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
            cursorFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorFillPaint.setColor(Color.argb(180, 255, 255, 255));
            cursorShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorShadowPaint.setColor(Color.argb(64, 0, 0, 0));
            cursorShadowPaint.setStyle(Paint.Style.STROKE);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Copies every current setting into the new record, so later pen changes leave this stroke as
     * drawn; a null pen type falls back to DEFAULT_PEN.
     */
    public final void startStroke(float x, float y) {
        try {
            int blur = currBlur;
            int color = currColor;
            boolean dashed = currDashed;
            boolean fill = currFill;
            boolean neon = currNeon;
            Path newPath = new Path();
            int strokeWidth = currStrokeWidth;
            PenMode penType = currPenType;

            BitmapConsumer newDrawing = new BitmapConsumer();
            newDrawing.inProgress = true;
            newDrawing.blur = blur;
            newDrawing.color = color;
            newDrawing.dashed = dashed;
            newDrawing.fill = fill;
            newDrawing.neon = neon;
            newDrawing.path = newPath;
            newDrawing.strokeWidth = strokeWidth;
            newDrawing.penType = penType != null ? penType : PenMode.DEFAULT_PEN;

            drawings.add(newDrawing);

            // The record was just appended, so getCurrPath returns its path; lastX and lastY
            // become the anchor for the first move segment.
            Path curr = getCurrPath();
            if (curr != null) {
                curr.reset();
                curr.moveTo(x, y);
                lastX = x;
                lastY = y;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public int getCurrBlur() {
        return currBlur;
    }

    public int getCurrColor() {
        return currColor;
    }

    public boolean getCurrDashed() {
        return currDashed;
    }

    public boolean getCurrFill() {
        return currFill;
    }

    public boolean getCurrNeon() {
        return currNeon;
    }

    public PenMode getCurrPenType() {
        return currPenType;
    }

    public int getCurrStrokeWidth() {
        return currStrokeWidth;
    }

    public LinkedList<BitmapConsumer> getDrawings() {
        return drawings;
    }

    /**
     * Inverse of setSmoothness, truncated: the default 9 gives (8.9 / 35.9) * 100 = 24.79,
     * reported as 24, and setting 24 back yields 8.72 rather than 9.
     */
    public int getSmoothness() {
        try {
            return (int) (((smoothingDistance - 0.1f) / 35.9f) * 100);
        } catch (Exception e) {
            e.getMessage();
            return 50;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas != null)
            try {
                if (drawings == null) return;
                for (BitmapConsumer drawing : drawings) {
                    if (drawing == null) continue;
                    int blur = drawing.blur;
                    Path path = drawing.path;
                    int strokeWidth = drawing.strokeWidth;
                    boolean fill = drawing.fill;
                    // The paint is shared by all records, so transfer mode, style, path effect,
                    // width and colour are set afresh for each one; an eraser stroke uses CLEAR to
                    // wipe the pixels it covers.
                    strokePaint.setXfermode(drawing.penType == PenMode.ERASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    // Fill applies only once the stroke has ended, so a fill stroke is outlined
                    // while being drawn and becomes solid after the finger lifts.
                    if (fill && !drawing.inProgress)
                        strokePaint.setStyle(Paint.Style.FILL);
                    // Dash and gap grow with the width: at width 15 the pattern is 25 on, 35 off.
                    if (drawing.dashed)
                        strokePaint.setPathEffect(new DashPathEffect(new float[]{strokeWidth + 10, strokeWidth + 20}, 0f));
                    // Fill strokes use a fixed width of 4 whatever width was chosen.
                    strokePaint.setStrokeWidth(fill ? 4f : strokeWidth);
                    strokePaint.setColor(drawing.color);
                    // Neon draws the path twice: first with an 11-pixel blur as a glow, then
                    // normally on top.
                    if (drawing.neon) {
                        strokePaint.setMaskFilter(new BlurMaskFilter(11f, BlurMaskFilter.Blur.NORMAL));
                        canvas.drawPath(path, strokePaint);
                    }
                    strokePaint.setMaskFilter(blur != 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
                    canvas.drawPath(path, strokePaint);
                    // Mask filter and path effect are cleared so they do not carry over to the
                    // next record.
                    strokePaint.setMaskFilter(null);
                    strokePaint.setPathEffect(null);
                }
                // The radius is half the stroke width, so the circle matches the eraser's
                // footprint; the shadow outline is drawn first, then the translucent fill.
                if (isDrawing && currPenType == PenMode.ERASER) {
                    float size = currStrokeWidth * 0.5f;
                    canvas.drawCircle(touchX, touchY, size, cursorShadowPaint);
                    canvas.drawCircle(touchX, touchY, size, cursorFillPaint);
                }
            } catch (Exception e) {
                e.getMessage();
            }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            float x = event.getX();
            float y = event.getY();
            touchX = x;
            touchY = y;
            event.getAction();
            getVisibility();
            isEnabled();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops parents such as scroll containers from taking over the gesture while
                    // drawing; released again on up or cancel.
                    if (v.getParent() != null)
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    startStroke(x, y);
                    isDrawing = true;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (v.getParent() != null)
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    try {
                        // Quadratic segments end at midpoints, so this line carries the path on to
                        // the last accepted point; clearing inProgress lets onDraw switch a fill
                        // stroke to solid.
                        Path activePath = getCurrPath();
                        if (activePath != null) activePath.lineTo(lastX, lastY);
                        BitmapConsumer activeScribble = getCurrDrawing();
                        if (activeScribble != null) activeScribble.inProgress = false;
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    isDrawing = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        Path currentPath = getCurrPath();
                        if (currentPath != null) {
                            float dx = Math.abs(x - lastX);
                            float dy = Math.abs(y - lastY);
                            // With distance 9 and last point (0, 0), a move to (10, 4) adds a
                            // curve with control (0, 0) ending at (5, 2) and moves the anchor to
                            // (10, 4); a move to (5, 5) is ignored and the anchor stays.
                            if (dx >= smoothingDistance || dy >= smoothingDistance) {
                                currentPath.quadTo(lastX, lastY, (x + lastX) / 2.0f, (y + lastY) / 2.0f);
                                lastX = x;
                                lastY = y;
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    invalidate();
                    break;
            }
            // Returning true consumes the event, which keeps the later events of the gesture
            // coming to this view.
            return true;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    public void setCurrBlur(int blur) {
        // Negative values become 0, which onDraw treats as no blur.
        currBlur = Math.max(0, blur);
    }

    public void setCurrColor(int color) {
        currColor = color;
    }

    public void setCurrDashed(boolean dashed) {
        currDashed = dashed;
    }

    public void setCurrFill(boolean fill) {
        currFill = fill;
    }

    public void setCurrNeon(boolean neon) {
        currNeon = neon;
    }

    public void setCurrPenType(PenMode penType) {
        if (penType != null) currPenType = penType;
    }

    public void setCurrStrokeWidth(int strokeWidth) {
        // At least 1 pixel.
        currStrokeWidth = Math.max(1, strokeWidth);
    }

    public void setSmoothness(int smoothness) {
        try {
            // Clamps to 0..100 and maps linearly onto 0.1..36 pixels: 0 gives 0.1, 100 gives 36,
            // 25 gives 9.075.
            int pct = Math.max(0, Math.min(100, smoothness));
            smoothingDistance = 35.9f * pct / 100.0f + 0.1f;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Leaves the panel uninitialised: no paints, no stroke list, fields at their defaults.
    public DrawingPanel(Context context, int ignored) {
        super(context);
    }
}
