/*
 * Keeps the stops as ColorHandle children in handles, in the order they were added; updateStops
 * derives sorted colors and positions from them. notifyHandlesChanged pushes those arrays to the
 * track drawable that serves as this view's background, requests a new layout so onLayout can
 * place each marker with xForPosition, and refreshes the preview. Touches turn an x coordinate
 * into a stop position and drag the nearest marker, and each move runs the same notify path.
 * controls and preview are optional and are skipped while null.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.colorpicker.GradientTrackDrawable;
import app.res.DrawableIds;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Gradient bar with draggable colour stops (ColorHandle children) underneath. Stop positions run
 * 0..1000; colors and positions (0..1) hold the sorted stops for drawing and for the preview.
 */
public class GradientSlider extends ViewGroup {
    /** Size of a stop marker, in dp. */
    public static final int THUMB_SIZE = 16;

    public final ArrayList<ColorHandle> handles = new ArrayList<>();
    public final GradientTrackDrawable track;
    public Drawable trackBackground;
    public ColorHandle selectedHandle;
    public GradientControls controls;
    public GradientPreview preview;
    public int[] colors = new int[0];
    public float[] positions = new float[0];
    public final int triangleWidth;
    public final int triangleHeight;
    public ColorHandle dragging;

    public GradientSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        triangleWidth = dpToPx(THUMB_SIZE);
        triangleHeight = dpToPx(THUMB_SIZE);
        // Any failure to load the checkered drawable leaves trackBackground null instead of
        // failing construction.
        try {
            trackBackground = context.getDrawable(DrawableIds.checkered_bg);
        } catch (Exception ignored) {
            trackBackground = null;
        }
        track = new GradientTrackDrawable(this);
        setBackground(track);
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public ColorHandle getLastSelectedHandle() {
        return selectedHandle;
    }

    /**
     * A new stop becomes the selected one before the stops are rebuilt.
     */
    public void addHandle(int color, int position) {
        ColorHandle handle = new ColorHandle(getContext(), color, position);
        handles.add(handle);
        addView(handle);
        selectHandle(handle);
        notifyHandlesChanged();
    }

    /** The nearest stop after (next) or before position; null at that end. */
    public ColorHandle findAdjacentHandle(int position, boolean next) {
        // The comparisons are strict, so a stop exactly at position is never returned, and on
        // equal distance the earlier stop in the list wins. With stops at 200, 500 and 800 and
        // position 500, next gives 800 and previous gives 200.
        ColorHandle best = null;
        for (ColorHandle h : handles) {
            int p = h.getPosition();
            if (next ? p > position : p < position) {
                if (best == null || Math.abs(p - position) < Math.abs(best.getPosition() - position)) best = h;
            }
        }
        return best;
    }

    public void selectHandle(ColorHandle handle) {
        for (ColorHandle h : handles) {
            h.selected = h == handle;
            h.invalidate();
        }
        selectedHandle = handle;
        // bringToFront moves the marker to the end of the child order, so it is drawn over any
        // marker it overlaps.
        if (handle != null) handle.bringToFront();
        if (controls != null) controls.updateColorChip();
    }

    /** Rebuilds colors and positions from the stops, in position order. */
    public void updateStops() {
        // A copy is sorted, so handles keeps its insertion order. The sort is stable, so stops at
        // the same position stay in list order. A stop at 250 becomes 0.25.
        ArrayList<ColorHandle> sorted = new ArrayList<>(handles);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
        colors = new int[sorted.size()];
        positions = new float[sorted.size()];
        for (int i = 0; i < sorted.size(); i++) {
            colors[i] = sorted.get(i).getColor();
            positions[i] = sorted.get(i).getPosition() / 1000f;
        }
    }

    /** After stops were added, removed or moved: relayout, redraw the bar, tell the preview. */
    public void notifyHandlesChanged() {
        updateStops();
        // The track gets these arrays themselves, while the preview below gets clones.
        track.colors = colors;
        track.positions = positions;
        track.invalidateSelf();
        requestLayout();
        notifyGradientChanged();
        if (controls != null) controls.updateColorChip();
    }

    public void notifyGradientChanged() {
        // With no stops the preview keeps its last gradient.
        if (preview != null && colors.length > 0) {
            preview.gradient.colors = colors.clone();
            preview.gradient.stops = positions.clone();
            preview.invalidate();
        }
    }

    /** Mirrors the gradient: every stop moves to 1000 minus its position. */
    public void performDefaultAction() {
        // A stop at 300 moves to 700; the stop order is restored by the sort in updateStops.
        for (ColorHandle h : handles) h.setPosition(1000 - h.getPosition());
        notifyHandlesChanged();
    }

    public int xForPosition(int position) {
        // The marker width is taken off the track so a stop at 1000 still fits: width 400 with
        // 32px markers leaves 368, and 500 maps to x 184, a marker spanning 184 to 216.
        int usable = getWidth() - triangleWidth;
        return Math.round(position / 1000f * usable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getHeight() - triangleHeight;
        for (ColorHandle h : handles) {
            int x = xForPosition(h.getPosition());
            h.layout(x, top, x + triangleWidth, top + triangleHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The slider takes its own size from super; each marker is then measured at exactly the
        // marker size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (ColorHandle h : handles) {
            h.measure(MeasureSpec.makeMeasureSpec(triangleWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(triangleHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x is measured from the marker's centre, and Math.max keeps the divisor at 1 or more when
        // the view is no wider than a marker. With 400 wide and 32px markers, x 200 gives (200 -
        // 16) * 1000 / 368 = 500. Results outside 0..1000 are clamped by setPosition.
        int usable = Math.max(1, getWidth() - triangleWidth);
        int position = Math.round((event.getX() - triangleWidth / 2f) * 1000f / usable);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The stop nearest to the touch, if within one marker width, is picked up.
                dragging = null;
                int best = Integer.MAX_VALUE;
                for (ColorHandle h : handles) {
                    // Distance is measured from each marker's centre; the nearest marker within
                    // one marker width is picked. A tap far from every marker selects nothing and
                    // adds no stop.
                    int distance = Math.abs(xForPosition(h.getPosition()) + triangleWidth / 2 - (int) event.getX());
                    if (distance < best && distance <= triangleWidth) {
                        best = distance;
                        dragging = h;
                    }
                }
                if (dragging != null) selectHandle(dragging);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                // Only the picked-up stop follows the finger, and every move rebuilds the stops,
                // layout and preview.
                if (dragging != null) {
                    dragging.setPosition(position);
                    notifyHandlesChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling releases the stop, so later moves do nothing until a new
                // down event.
                dragging = null;
                return true;
            // Other actions are consumed too, keeping the gesture on this view.
            default:
                return true;
        }
    }
}
