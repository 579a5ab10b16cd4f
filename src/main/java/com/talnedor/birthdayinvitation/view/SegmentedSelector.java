/*
 * Draws a row of equal-width segments inside a rounded border and lets a tap pick one, keeping
 * pressed and selected state on ArrowHeadItem objects rather than on child views. addSegments
 * appends items and selects the first. onSizeChanged lays out the inset bounds, a scratch cell one
 * segment wide and a square indicator cell, and onDraw and segmentAt both step these cells across
 * from left to right. onTouchEvent marks the segment under ACTION_DOWN as pressed; on ACTION_UP
 * over that same segment it selects it through setSelected and reports its index to the listener.
 * Each segment is drawn as an arrow built from its ArrowHead or, when it has none, as its tinted
 * icon.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.g_2;

import java.util.ArrayList;

import app.res.ColorResources;

import app.colorpicker.ArrowHead;
import app.colorpicker.ArrowHeadItem;
import app.colorpicker.ArrowStyleCallback;
import app.colorpicker.BitmapCropper;
import app.colorpicker.NoOpPathShaper;

/**
 * A view that displays some number of segments from which one may be selected at a time (much like
 * RadioButton's). The segments and pressed/selected states all depend on drawn shapes, not child
 * views.
 */
public class SegmentedSelector extends View {
    /**
     * Segments in left-to-right display order; an item's index here is the value passed to
     * setSelected and to the listener.
     */
    public ArrayList<ArrowHeadItem> segments;
    /**
     * The item whose selected flag is true after setSelected; null until a segment has been
     * selected.
     */
    public ArrowHeadItem selectedSegment;
    /**
     * Item pressed by the current gesture, kept from ACTION_DOWN until ACTION_UP or ACTION_CANCEL
     * so the release can be matched against it.
     */
    public ArrowHeadItem pressedSegment;
    public Paint borderPaint;
    public Paint fillPaint;
    public Paint textPaint;
    public int segmentWidth, segmentHeight;
    public int verticalPadding, horizontalGap;
    public int cornerRadius;
    public int segmentColor;
    public int unselectedColor;
    public int hoverColor;
    /**
     * View area inset by the border stroke width; it is both the rounded border and the hit area
     * for segmentAt.
     */
    public RectF bounds;
    /**
     * Scratch cell one segment wide that onDraw and segmentAt slide across bounds; its width is
     * fixed in onSizeChanged.
     */
    public RectF segmentRect;
    /**
     * Square of side segmentWidth, re-centred in each cell; the arrow or icon is drawn into it.
     */
    public RectF indicatorRect;
    public ArrowStyleCallback listener;

    public SegmentedSelector(Context context) {
        super(context);

        init();
    }

    public SegmentedSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Width depends on the segment count, so a new measurement is requested; the selection is then
     * reset to the first segment.
     */
    public final void addSegments(@NonNull int... icons) {
        for (int res: icons) {
            segments.add(new ArrowHeadItem(this, res));
        }

        requestLayout();
        setSelected(0);
    }

    @Nullable
    public final ArrowHeadItem segmentAt(float x, float y) {
        if (!bounds.contains(x, y)) {
            return null;
        }

        segmentRect.offsetTo(bounds.left, bounds.top);

        for (int i = 0; i < segments.size(); i++) {
            if (segmentRect.contains(x, y)) {
                return segments.get(i);
            }
            segmentRect.offset(segmentRect.width(), 0);
        }
        return null;
    }

    public final void init() {
        listener = null;
        segmentWidth = (int) BitmapCropper.dpToPx(24);
        segmentHeight = (int) BitmapCropper.dpToPx(24);
        verticalPadding = (int) BitmapCropper.dpToPx(8);
        horizontalGap = (int) BitmapCropper.dpToPx(8);
        cornerRadius = (int) BitmapCropper.dpToPx(4);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        segments = new ArrayList<>();
        selectedSegment = null;
        segmentColor = Color.BLACK;
        pressedSegment = null;
        unselectedColor = g_2.h(getContext(), ColorResources.unselect_segment);
        hoverColor = g_2.h(getContext(), ColorResources.hover_segment);
        bounds = new RectF();
        segmentRect = new RectF();
        indicatorRect = new RectF();
        borderPaint.setColor(g_2.h(getContext(), ColorResources.colorAccent));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BitmapCropper.dpToPx(1));
        // Replaces the paint made above with a copy of borderPaint, so the selected fill takes the
        // border's accent color and is only switched to FILL.
        fillPaint = new Paint(borderPaint);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, Resources.getSystem().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        segmentColor = g_2.h(getContext(), ColorResources.colorAccent);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        segmentRect.offsetTo(bounds.left, bounds.top);
        // Centres the indicator square on the first cell before the loop.
        indicatorRect.offset(segmentRect.centerX() - indicatorRect.centerX(), segmentRect.centerY() - indicatorRect.centerY());
        for (int i = 0; i < segments.size(); i++) {
            ArrowHeadItem segment = segments.get(i);
            // The first and last cells are filled with a rounded rectangle that follows the
            // border's corners, and the inner side is then squared off with a plain rectangle
            // reaching one stroke width past the cell edge. For example, with three segments and
            // the first selected, left is true and right is false, so only the right side is
            // squared. A sole segment is both first and last and stays fully rounded. Middle cells
            // are plain rectangles.
            if (segment.selected) {
                RectF rect = segmentRect;
                float r = cornerRadius;
                boolean left = i == 0;
                boolean right = i == segments.size() - 1;
                Paint paint = fillPaint;
                if (left || right) {
                    canvas.drawRoundRect(rect, r, r, paint);
                    float s = BitmapCropper.dpToPx(1);
                    if (!left) {
                        canvas.drawRect(rect.left - s, rect.top, rect.left + r, rect.bottom, paint);
                    }
                    if (!right) {
                        canvas.drawRect(rect.right - r, rect.top, rect.right + s, rect.bottom, paint);
                    }
                } else {
                    canvas.drawRect(rect, paint);
                }
            } else {
                // Unselected cells other than the last get a divider on their right edge; a
                // selected cell draws none.
                if (i != segments.size() - 1) {
                    // draw dividers
                    canvas.drawLine(segmentRect.right, segmentRect.top, segmentRect.right, segmentRect.bottom, borderPaint);
                }
            }
            RectF rect = indicatorRect;

            ArrowHead shape = segment.head;
            SegmentedSelector owner = segment.owner;
            Drawable icon = segment.icon;
            int color;
            // Unselected segments use segmentColor, or hoverColor while pressed; the selected one,
            // drawn over the accent fill, uses unselectedColor.
            if (!segment.selected) {
                if (!segment.pressed) {
                    color = owner.segmentColor;
                } else {
                    color = owner.hoverColor;
                }
            } else {
                color = owner.unselectedColor;
            }

            // margin is 80% of the indicator width. The stem is 0.3 × margin wide and 0.7 × margin
            // tall, centred 0.2 × margin below the centre. The tip sits 0.15 × margin above centre
            // for a NoOpPathShaper and 0.4 × margin otherwise, and the head is then lifted by 0.1
            // × margin. With a 60 px indicator, margin is 48, the stem is 14.4 × 33.6 and the tip
            // is 19.2 px above centre.
            if (shape != null) {
                // Draw an arrow: a stem rectangle plus the arrow head path
                Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                shapePaint.setColor(color);
                shapePaint.setStyle(Paint.Style.FILL);
                PointF origin = new PointF(rect.centerX(), rect.centerY());
                float margin = rect.width() * 0.8F, width = margin * 0.3F, height = margin * 0.7F;
                RectF stem = new RectF(0F, 0F, width, height);
                float pad = 0.2F * margin;
                stem.offset(origin.x - stem.centerX(), origin.y + pad - stem.centerY());
                canvas.drawRect(stem, shapePaint);
                Path path = new Path();
                float ptl = shape instanceof NoOpPathShaper ? 0.15F : 0.4F;
                PointF tip = new PointF(origin.x, origin.y - ptl * margin);
                shape.buildPath(path, origin, tip);
                path.offset(0, -0.1F * margin);
                canvas.drawPath(path, shapePaint);
            } else if (icon != null) {
                // Fill the entire rect with the icon
                icon.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                // The filter is cleared after drawing so the Drawable does not keep this segment's
                // tint.
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                icon.draw(canvas);
                icon.setColorFilter(null);
            }

            // Steps to the next cell and re-centres the indicator square on it.
            segmentRect.offset(segmentRect.width(), 0);
            indicatorRect.offset(segmentRect.centerX() - indicatorRect.centerX(), segmentRect.centerY() - indicatorRect.centerY());
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width allows one segment per item (at least one), plus verticalPadding + horizontalGap
        // for each gap between segments and on both outer sides; the measure specs are not
        // consulted. With the init values (24, and 8 + 8) and three segments, this gives 3·24 +
        // 4·16 = 136 wide and 24 + 2·8 = 40 high, in the units dpToPx returns.
        int horizontalPadding = (verticalPadding + horizontalGap);
        int width = Math.max(1, segments.size()) * segmentWidth + (Math.max(segments.size() - 1, 0) + 2) * horizontalPadding;
        int height = segmentHeight + 2 * verticalPadding;
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Inset by the stroke width so the border line stays inside the view.
        bounds.set(0, 0, getWidth(), getHeight());
        bounds.inset(borderPaint.getStrokeWidth(), borderPaint.getStrokeWidth());
        // Each cell gets an equal share of the inset width, based on the segment count at this
        // moment; Math.max avoids dividing by zero when there are no segments.
        segmentRect.set(bounds.left, bounds.top, bounds.left + bounds.width() / Math.max(1, segments.size()), bounds.bottom);
        indicatorRect.set(0, 0, segmentWidth, segmentWidth);
        indicatorRect.offset(segmentRect.centerX() - indicatorRect.centerX(), segmentRect.centerY() - indicatorRect.centerY());
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            // A press outside every segment still consumes the event but sets no pressed segment.
            case MotionEvent.ACTION_DOWN:
                ArrowHeadItem segment = segmentAt(x, y);
                if (segment != null) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    segment.pressed = true;
                    pressedSegment = segment;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedSegment != null) {
                    // Selection happens only on ACTION_UP over the segment that was pressed; a
                    // cancel, or a release elsewhere, just clears the pressed state.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && segmentAt(x, y) == pressedSegment) {
                        int pressed = segments.indexOf(pressedSegment);
                        setSelected(pressed);

                        if (listener != null) {
                            listener.onSegmentSelected(pressed);
                        }
                    }
                }
                if (pressedSegment != null) {
                    pressedSegment.pressed = false;
                }
                pressedSegment = null;
                invalidate();
                return true;
        }
        return true;
    }

    public void setListener(ArrowStyleCallback listener) {
        this.listener = listener;
    }

    /**
     * Clamps the index into the list: with three segments, 5 selects index 2 and -1 selects index
     * 0. With no segments it does nothing; otherwise exactly one item ends up selected. The
     * listener is not called from here.
     */
    public void setSelected(int id) {
        if (segments.isEmpty()) {
            return;
        }

        selectedSegment = segments.get(Math.min(segments.size() - 1, Math.max(0, id)));
        for (ArrowHeadItem shape : segments) {
            shape.selected = shape == selectedSegment;
        }
        invalidate();
    }
}
