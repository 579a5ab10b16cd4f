package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.erase.GuideLine;
import app.request.lifecycle.GridMarkerController;

/**
 * Guide lines over the canvas. Moved elements snap to a guide within a few dp of it (snap), and
 * the guide they snapped to is highlighted. Guides sit at fractions of the panel: by default the
 * thirds and the middle in each direction.
 */
public class GridPanel extends View {
    /** Guides across the width (x positions): lines from top to bottom. */
    public final GridMarkerController verticalGuides = new GridMarkerController(this, false);
    /** Guides along the height (y positions): lines from left to right. */
    public final GridMarkerController horizontalGuides = new GridMarkerController(this, true);
    public GuideLine selectedGuide;
    public GuideLine primaryHighlightGuide;
    public GuideLine secondaryHighlightGuide;
    /** The guides the last snap landed on, and where. */
    public GuideLine verticalGuide;
    public GuideLine horizontalGuide;
    public float guideX;
    public float guideY;
    public boolean snapEnabled = true;
    public boolean showHandles = false;
    public final float handleRadius;

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridPanel(Context context) {
        this(context, null);
    }

    public GridPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 6 * density;
        linePaint.setColor(0x80FFFFFF);
        linePaint.setStrokeWidth(density);
        outlinePaint.setColor(0x40000000);
        outlinePaint.setStrokeWidth(2 * density);
        selectedPaint.setColor(0xFF7C4DFF);
        selectedPaint.setStrokeWidth(3 * density);
        highlightPaint.setColor(0xFFFF4081);
        highlightPaint.setStrokeWidth(2 * density);
        verticalGuides.addMarkers(1f / 3f, 0.5f, 2f / 3f);
        horizontalGuides.addMarkers(1f / 3f, 0.5f, 2f / 3f);
    }

    /**
     * The coordinate moved onto the nearest guide within 8dp, or unchanged; isX picks the guides
     * across the width. The guide used is remembered for the highlight.
     */
    public float snap(float value, boolean isX) {
        if (!snapEnabled || getWidth() <= 0 || getHeight() <= 0) return value;
        GridMarkerController guides = isX ? verticalGuides : horizontalGuides;
        GuideLine nearest = guides.findNearestMarker(value, 8 * getResources().getDisplayMetrics().density);
        if (isX) {
            verticalGuide = nearest;
            primaryHighlightGuide = nearest;
            if (nearest != null) guideX = nearest.getOffsetPx();
        } else {
            horizontalGuide = nearest;
            secondaryHighlightGuide = nearest;
            if (nearest != null) guideY = nearest.getOffsetPx();
        }
        invalidate();
        return nearest != null ? nearest.getOffsetPx() : value;
    }

    public void onGuideSelectionChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The snap highlight lasts only while a guide is in use.
        if (verticalGuide == null) primaryHighlightGuide = null;
        if (horizontalGuide == null) secondaryHighlightGuide = null;
        verticalGuides.drawMarkers(canvas, linePaint, outlinePaint, selectedPaint, highlightPaint, showHandles);
        horizontalGuides.drawMarkers(canvas, linePaint, outlinePaint, selectedPaint, highlightPaint, showHandles);
    }
}
