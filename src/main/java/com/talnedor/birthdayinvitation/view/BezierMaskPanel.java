/*
 * A touch-editable Android view that keeps an ordered list of Bezier contours and lets the user
 * add, drag, subdivide, delete, rotate, scale and restyle their nodes. The selected contour is the
 * first one whose isEditable flag is set, and nearly every edit acts on it through
 * getSelectedBezier. After a change, methods report the selection, point count or paths to the
 * single OnBezierChangeListener and then call invalidate. saveState turns the contours into a
 * Bundle, and restoreState and restoreContours rebuild them through
 * BezierPathEditor.fromCustomMap. onDraw paints styles plus editing overlays, while renderToBitmap
 * reuses drawContours to paint only fills and strokes into a double-size bitmap.
 */
package com.talnedor.birthdayinvitation.view;

import util.StringFormatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.colorpicker.BezierNode;
import app.colorpicker.BezierOptionListener;
import app.colorpicker.BezierPathEditor;
import app.colorpicker.BezierStyle;
import app.colorpicker.EditMode;
import app.colorpicker.GradientSpec;
import app.colorpicker.MaskModeListener;
import app.colorpicker.OnBezierChangeListener;
import app.dispatch2.TaskRunner;
import app.editor.element.EffectRenderer;

import app.text.KeyBuilder;

import java.util.ArrayList;

import app.util.ListUtils;

/**
 * View for editing one or more Bezier contours that are used as masks.
 */
public class BezierMaskPanel extends View {

    /* Values of BezierPathEditor.hitType */
    private static final int HIT_NONE = 1;
    private static final int HIT_ANCHOR = 2;
    private static final int HIT_IN = 3;
    private static final int HIT_OUT = 4;
    /**
     * Only the move-whole-contour touch mode sets this value, and ACTION_MOVE then shifts every
     * node of the selected contour by the finger delta.
     */
    private static final int HIT_BODY = 5;

    /**
     * applyEditShape reads its state bundle to restore saved contours and switches its useOverlay
     * flag on after a restore.
     */
    public EffectRenderer editShape = null;
    /**
     * Only setMaskMode writes this flag, and it redraws only when the value actually changes.
     */
    public boolean maskMode = true;
    /**
     * List order is meaningful: the index is what the listener receives, what next/previous
     * cycling walks, and the key saveState writes for each contour.
     */
    public final java.util.ArrayList<BezierPathEditor> contours = new java.util.ArrayList<>();

    /**
     * onTouchEvent switches on this enum's ordinal, so ordinals 0, 1 and 2 must stay add-point,
     * drag-point and move-contour respectively.
     */
    public EditMode mode = EditMode.ADD_POINT;
    /**
     * Previous touch position; ACTION_MOVE subtracts it from the current position to get the delta
     * it applies, so it must be refreshed on every DOWN and MOVE.
     */
    public float lastTouchX = 0f, lastTouchY = 0f;
    /**
     * True only while the latest event was ACTION_MOVE; onDraw uses it to show the translucent
     * highlight on the grabbed anchor or handle.
     */
    public boolean dragging = false;
    /**
     * Set by restoreState and cleared by restoreContours; while true, onDraw skips fills and
     * strokes and deleteSelectedPoint refuses to go below three nodes.
     */
    public boolean hidePaths = false;
    public OnBezierChangeListener listener;
    public Paint curvePaint;
    public Paint pointFillPaint, handleFillPaint;
    public Paint handleStrokePaint;
    public Paint selectedHandlePaint;
    public Paint dashedPaint;
    public Paint shadowPaint;
    public Paint outlinePaint;
    /**
     * Both are in pixels, scaled by display density; handleRadius is the touch tolerance for hit
     * tests, and pointRadius sets the inset of default shapes and the offset of duplicates.
     */
    public float pointRadius, handleRadius;
    public RectF maskRect;
    /**
     * Counts default shapes only: addDefaultShape increments it, clearAll resets it, and each new
     * default shape is inset one more pointRadius than the previous one.
     */
    public int contourCount = 0;
    /**
     * When true, onDraw draws only fills and strokes and skips outlines, arrows, handles and
     * anchors.
     */
    public boolean renderMode = false;
    /**
     * When set, its width and height replace the view's own size for layout of new shapes,
     * restores and bitmap rendering.
     */
    public RectF canvasBounds = null;
    public float zoomScale = 1.0f;

    public BezierMaskPanel(Context context) {
        super(context);
        init();
    }

    public BezierMaskPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called by both constructors so every instance has its paints before the first draw; on a
     * density-3 screen pointRadius becomes 15 px and handleRadius 90 px.
     */
    public final void init() {
        float d = getDisplayDensity();
        pointRadius = 5 * d;
        handleRadius = 30 * d;

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        curvePaint.setColor(0xFF00BCD4);
        curvePaint.setStrokeWidth(1.5f * d);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        curvePaint.setStrokeJoin(Paint.Join.ROUND);

        selectedHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedHandlePaint.setColor(0x4000BCD4);
        selectedHandlePaint.setStyle(Paint.Style.FILL);

        pointFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointFillPaint.setColor(Color.WHITE);
        pointFillPaint.setStyle(Paint.Style.FILL);

        Paint secondFillPaint = new Paint(pointFillPaint);
        secondFillPaint.setColor(Color.WHITE);

        handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleFillPaint.setColor(0xFF00BCD4);
        handleFillPaint.setStyle(Paint.Style.FILL);

        handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleStrokePaint.setColor(0xCC00BCD4);
        handleStrokePaint.setStrokeWidth(1.4f * d);
        handleStrokePaint.setStyle(Paint.Style.STROKE);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(4 * d);
        shadowPaint.setColor(Color.argb(120, 0, 0, 0));
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setStrokeJoin(Paint.Join.MITER);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.5f * d);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeJoin(Paint.Join.MITER);

        dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(3f);
        dashedPaint.setColor(Color.GREEN);
        // Dash and gap are 10 px each, not density-scaled, matching the fixed 3 px stroke width
        // above.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        Paint transparent = new Paint();
        transparent.setColor(Color.TRANSPARENT);

        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    public final float getDisplayDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /* ═══════════════════════════════════════════════════════════════════════
       Mask Rect & Shape
       ═══════════════════════════════════════════════════════════════════════ */

    public final void applyEditShape() {
        // A saved state wins over a fresh shape: when editShape carries a usable bundle, it is
        // restored and the method returns before any default shape is created.
        boolean hasState = editShape != null;

        if (hasState) {
            if (editShape != null) {
                Bundle state = editShape.state;

                // A saveState bundle for one contour holds at least its node list and its style
                // bundle, so fewer than two entries counts as nothing to restore.
                if (state != null && state.size() >= 2) {
                    // The restore rect starts at the origin and takes its size from canvasBounds,
                    // or from the view when no bounds were given.
                    float w = canvasBounds != null ? canvasBounds.width() : getWidth();
                    float h = canvasBounds != null ? canvasBounds.height() : getHeight();
                    RectF bounds = new RectF(0, 0, w, h);

                    restoreState(bounds, state);

                    if (!contours.isEmpty()) selectContour(contours.get(0));

                    mode = EditMode.DRAG_POINT;
                    // Marking the overlay as in use only happens on the restore path, not when a
                    // fresh line contour is started below.
                    editShape.useOverlay = true;

                    notifySelectionChanged();
                    invalidate();
                    return;
                }
            }
        }


        // With no contours, a default open line is added immediately when the bounds have a real
        // size; otherwise a TaskRunner is handed to post so it runs later on the UI thread.
        if (contours.isEmpty()) {
            if (canvasBounds != null && canvasBounds.width() > 0 && canvasBounds.height() > 0) {
                addLineContour();
            } else {
                post(new TaskRunner(7, this));
            }
        }

        // Reached only when nothing was restored, so a fresh or empty editor starts in add-point
        // mode.
        mode = EditMode.ADD_POINT;
        notifySelectionChanged();
        invalidate();
    }

    /**
     * Builds a closed four-node shape inside maskRect and makes it the only selected contour;
     * without a mask rect it does nothing at all.
     */
    public final void addDefaultShape() {
        if (maskRect == null) return;

        deselectAll();

        BezierPathEditor bpe = new BezierPathEditor();
        // Each earlier default shape pushes the new one inward by one pointRadius: with
        // pointRadius 15 and two earlier shapes the inset is 30 px on every side.
        float pad = pointRadius * (contourCount);
        if (maskRect != null) {
            bpe.points.clear();

            float l = maskRect.left + pad, t = maskRect.top + pad, r = maskRect.right - pad, b = maskRect.bottom - pad;

            float w = r - l, h = b - t;

            // With l=0, t=0, r=100, b=200 (w=100, h=200): kDist=260, kOffset=80, cx=50 and
            // cyEnd=220, that is b + 0.1·(b − t), one tenth of the height below the bottom edge.
            float kDist = 1.3f * h, kOffset = 0.8f * w, cx = (l + r) * 0.5f, cyStart = l, cyEnd = (11 * b - t) * 0.1f;

            // Nodes run bottom-left, centre, bottom-right, then the point below the centre; for
            // the example rect the anchors are (0,200), (50,100), (100,200) and (50,220).
            BezierNode ptBL = new BezierNode(new PointF(l, b));
            ptBL.cp2 = new PointF(cyStart, t + kDist);

            ptBL.cp1 = new PointF(l, t + 0.7f * h);
            bpe.points.add(ptBL);

            BezierNode ptCY = new BezierNode(new PointF(cx, t + h * 0.5f));
            ptCY.cp2 = new PointF(cyStart + w * 0.2f, t + h * 0.5f);
            ptCY.cp1 = new PointF(cyStart + kOffset, t + h * 0.5f);
            bpe.points.add(ptCY);

            BezierNode ptBR = new BezierNode(new PointF(r, b));
            ptBR.cp2 = new PointF(r, t + h * 0.7f);
            ptBR.cp1 = new PointF(r, t + kDist);
            bpe.points.add(ptBR);

            BezierNode ptCXBot = new BezierNode(new PointF(cx, cyEnd));
            ptCXBot.cp2 = new PointF(cyStart + kOffset, cyEnd);
            ptCXBot.cp1 = new PointF(cyStart + w * 0.2f, cyEnd);
            bpe.points.add(ptCXBot);

            bpe.setClosed(true);
            // Index 2 is the bottom-right node, so that anchor is the one shown selected and
            // grabbed by drag mode.
            bpe.selectedIndex = 2;
            bpe.pathDirty = true;
        }

        // Set after deselectAll above, so the new shape becomes the only editable contour.
        bpe.setEditable(true);
        bpe.selectedIndex = 2;

        contours.add(bpe);
        ++contourCount;

        notifySelectionChanged();
        notifyPathsChanged();
        invalidate();
    }

    /**
     * Adds an open two-node curve centred in the canvas and selects its second node; unlike
     * addDefaultShape it does not touch contourCount.
     */
    public final void addLineContour() {
        float w, h;
        if (canvasBounds != null && canvasBounds.width() > 0 && canvasBounds.height() > 0) {
            w = canvasBounds.width();
            h = canvasBounds.height();
        } else {
            w = getWidth();
            h = getHeight();
        }
        // Before layout the view can report zero size, so 1080×1920 is used as the fallback layout
        // area.
        if (w <= 0) w = 1080;
        if (h <= 0) h = 1920;

        // For w=1080: cx=540, halfLen=324 and cpExtent=216, giving anchors at x=216 and x=864 on
        // the centre line.
        float cx = w * 0.5f;
        float cy = h * 0.5f;
        float halfLen = w * 0.3f;
        float cpExtent = w * 0.2f;

        PointF leftPt = new PointF(cx - halfLen, cy);
        PointF rightPt = new PointF(cx + halfLen, cy);

        deselectAll();

        BezierPathEditor bpe = new BezierPathEditor();

        BezierNode leftNode = new BezierNode(leftPt);
        // Open contours keep no in handle on their first node and no out handle on their last, the
        // same rule deleteSelectedPoint enforces.
        leftNode.cp2 = null;
        // For w=1080 the left node's out handle is (648, cy−216) and the right node's in handle is
        // (432, cy+216), so the curve bends as an S between them.
        leftNode.cp1 = new PointF(rightPt.x - cpExtent, rightPt.y - cpExtent);

        BezierNode rightNode = new BezierNode(rightPt);
        rightNode.cp2 = new PointF(leftPt.x + cpExtent, leftPt.y + cpExtent);
        rightNode.cp1 = null;


        bpe.points.add(leftNode);
        bpe.points.add(rightNode);
        bpe.setClosed(false);
        bpe.setEditable(true);
        bpe.selectedIndex = 1;
        bpe.pathDirty = true;

        contours.add(bpe);

        notifySelectionChanged();
        notifyPathsChanged();
        invalidate();
    }

    /* ═══════════════════════════════════════════════════════════════════════
       Contour helpers
       ═══════════════════════════════════════════════════════════════════════ */

    public final void selectContour(BezierPathEditor target) {
        // Compares by identity and sets the flag on every contour, so at most one stays editable;
        // a target not in the list leaves none selected.
        for (int i = 0; i < contours.size(); i++) {
            contours.get(i).setEditable(contours.get(i) == target);
        }
    }

    /**
     * Writes the flag directly rather than through setEditable, and does not notify the listener.
     */
    private void deselectAll() {
        for (int i = 0; i < contours.size(); i++) {
            contours.get(i).isEditable = false;
        }
    }

    /**
     * Cycles forward with wrap-around: with three contours and index 2 selected, (2+1)%3 selects
     * index 0. Nothing happens with fewer than two contours or none selected.
     */
    public final void selectNextContour() {
        if (contours.size() <= 1) {
            return;
        }

        BezierPathEditor cur = getSelectedBezier();
        if (cur == null) return;
        int next = (contours.indexOf(cur) + 1) % contours.size();
        selectContour(contours.get(next));
        notifySelectionChanged();
    }

    public final void selectPreviousContour() {
        if (contours.size() <= 1) {
            return;
        }

        BezierPathEditor cur = getSelectedBezier();
        if (cur == null) return;
        // Adding size before the modulo keeps the index non-negative: from index 0 of three,
        // (0−1+3)%3 selects index 2.
        int prev = (contours.indexOf(cur) - 1 + contours.size()) % contours.size();
        selectContour(contours.get(prev));
        notifySelectionChanged();
    }


    /**
     * Returns one Path per contour in list order, so positions match the indices reported by
     * notifySelectionChanged.
     */
    public ArrayList<Path> getAllPaths() {
        ArrayList<Path> result = new ArrayList<>();
        for (BezierPathEditor bpe : contours) {
            result.add(bpe.getPath());
        }
        return result;
    }

    /**
     * Adds each contour's own style object after writing its node count and closed flag into it,
     * so callers get the live objects rather than copies.
     */
    public ArrayList<BezierStyle> getCustomBeziers() {
        ArrayList<BezierStyle> result = new ArrayList<>();

        for (BezierPathEditor bpe : contours) {
            BezierStyle shape = bpe.style;
            shape.pointCount = bpe.points.size();
            shape.closedContour = bpe.isClosed;
            result.add(shape);
        }
        return result;
    }

    public void setListener(OnBezierChangeListener l) {
        this.listener = l;
    }

    public void setAdditionalListener(OnBezierChangeListener additionalListener) {
    }

    public void setMaskModeListener(MaskModeListener maskModeListener) {
    }

    public void setToolsListener(BezierOptionListener toolsListener) {
    }

    /**
     * Serializes the mask rect and every contour: one string list per contour
     * (closed flag, then "anchor;in;out" per node) plus a style bundle under key + "st".
     */
    public final Bundle saveState() {
        Bundle state = new Bundle();
        // The rect is written as four strings in left, top, right, bottom order; both restore
        // methods read it back by position and need all four.
        if (maskRect != null) {
            ArrayList<String> rectValues = new ArrayList<>();
            rectValues.add(String.valueOf(maskRect.left));
            rectValues.add(String.valueOf(maskRect.top));
            rectValues.add(String.valueOf(maskRect.right));
            rectValues.add(String.valueOf(maskRect.bottom));
            state.putStringArrayList("BEZIER_CURVE_RECT", rectValues);
        }

        for (int i = 0; i < contours.size(); i++) {
            // The key is the contour's position; restore tells node lists from style bundles only
            // by the "st" suffix and the rect key, so other keys must avoid both.
            String key = String.valueOf(i);
            BezierPathEditor bpe = contours.get(i);

            ArrayList<String> serialized = new ArrayList<>();
            serialized.add(String.valueOf(bpe.isClosed));
            for (BezierNode node : bpe.points) {
                // A missing handle is written as the text "null"; an anchor at (10,20) with no in
                // handle and out handle (30,40) becomes "10.0,20.0;null;30.0,40.0".
                String inText = node.cp2 != null ? node.cp2.x + "," + node.cp2.y : "null";
                String outText = node.cp1 != null ? node.cp1.x + "," + node.cp1.y : "null";
                serialized.add(node.anchor.x + "," + node.anchor.y + ";" + inText + ";" + outText);
            }
            state.putStringArrayList(key, serialized);

            BezierStyle shape = bpe.style;
            Bundle styleBundle = new Bundle();
            styleBundle.putBoolean("closedContour", shape.closedContour);
            styleBundle.putInt("fillType", shape.fillType);
            styleBundle.putInt("fillColor", shape.fillColor);
            styleBundle.putInt("fillAlpha", shape.fillAlpha);
            styleBundle.putInt("strokeType", shape.strokeType);
            styleBundle.putInt("strokeColor", shape.strokeColor);
            styleBundle.putInt("strokeAlpha", shape.strokeAlpha);
            styleBundle.putInt("strokeWidth", shape.strokeWidth);
            // The cap is stored by enum name, so renaming Paint.Cap constants would change the
            // saved text.
            styleBundle.putString("strokeCap", shape.strokeCap.name());
            styleBundle.putFloat("scale", shape.scale);
            styleBundle.putInt("rotation", shape.rotation);
            if (shape.fillGradient != null) {
                styleBundle.putString("fillGradient", shape.fillGradient.serialize());
            }
            if (shape.strokeGradient != null) {
                styleBundle.putString("strokeGradient", shape.strokeGradient.serialize());
            }
            state.putBundle(key + "st", styleBundle);
        }
        return state;
    }

    /**
     * Replaces every contour with those in the bundle, laid out for rectF, hides fills and strokes
     * through hidePaths, and falls back to one default shape when the bundle has at most one
     * entry.
     */
    public final void restoreState(RectF rectF, Bundle state) {
        hidePaths = true;
        // Copies the rect so later changes to the caller's object do not move the mask area.
        maskRect = new RectF(rectF);
        mode = EditMode.DRAG_POINT;
        contours.clear();

        if (state != null && state.size() > 1) {
            contours.clear();

            ArrayList<String> bezierRectString = state.getStringArrayList("BEZIER_CURVE_RECT");

            RectF bezierRect = null;

            if (bezierRectString != null && bezierRectString.size() >= 4) {
                bezierRect = new RectF(
                        Float.parseFloat(bezierRectString.get(0)),
                        Float.parseFloat(bezierRectString.get(1)),
                        Float.parseFloat(bezierRectString.get(2)),
                        Float.parseFloat(bezierRectString.get(3)));
            }


            ArrayList<String> bezierKeys = new ArrayList<>();
            // Keys come in the Bundle's own iteration order and nothing here sorts them, so
            // restored contours are not put back into index order.
            for (String key : state.keySet()) {
                // Every remaining key is treated as a node list; a key holding any other type
                // yields null from getStringArrayList and is skipped below.
                if ((!"BEZIER_CURVE_RECT".equals(key) && !key.endsWith("st"))) {
                    bezierKeys.add(key);
                }
            }
            for (String key : bezierKeys) {
                ArrayList<String> serialized = state.getStringArrayList(key);
                if (serialized != null) {
                    BezierPathEditor bpe = new BezierPathEditor();
                    // fromCustomMap receives the saved rect, which is null when none was saved, and
                    // the new mask rect.
                    bpe.fromCustomMap(serialized, bezierRect, maskRect);
                    Bundle styleBundle = state.getBundle(key + "st");

                    if (styleBundle != null) bpe.style.restoreFrom(styleBundle);

                    contours.add(bpe);
                }
            }

            // Unlike restoreContours, this method sends no listener notifications; the caller
            // (applyEditShape, for one) does that.
            if (!contours.isEmpty()) selectContour(contours.get(0));
        } else if (maskRect != null) {
            addDefaultShape();
        }

        if (!contours.isEmpty()) selectContour(ListUtils.fromEnd(1, contours));
        invalidate();
    }

    /**
     * Rebuilds contours for display with fills and strokes visible, clearing maskRect; a null
     * bundle leaves everything unchanged, and empty node lists are skipped.
     */
    public final void restoreContours(Bundle state) {
        if (state == null) return;

        hidePaths = false;

        maskRect = null;

        mode = EditMode.DRAG_POINT;
        contours.clear();

        {
            ArrayList<String> serialized = state.getStringArrayList("BEZIER_CURVE_RECT");

            RectF savedRect = null;
            if (serialized != null && serialized.size() >= 4) {
                savedRect = new RectF(
                        Float.parseFloat(serialized.get(0)),
                        Float.parseFloat(serialized.get(1)),
                        Float.parseFloat(serialized.get(2)),
                        Float.parseFloat(serialized.get(3)));
            }

            // canvasBounds is preferred as the destination rect; without it both rects given to
            // fromCustomMap are the saved rect, and both are null when none was saved.
            RectF targetRect = (canvasBounds != null) ? canvasBounds : savedRect;
            RectF maskScr = savedRect, maskDest = targetRect;

            for (String key : state.keySet()) {
                if ("BEZIER_CURVE_RECT".equals(key)) continue;
                if (key.endsWith("st")) continue;
                ArrayList<String> data = state.getStringArrayList(key);
                if (data == null || data.isEmpty()) continue;

                BezierPathEditor bpe = new BezierPathEditor();
                bpe.fromCustomMap(data, maskScr, maskDest);

                Bundle styleBundle = state.getBundle(key + "st");
                if (styleBundle != null) {
                    bpe.style.restoreFrom(styleBundle);
                }

                contours.add(bpe);
            }


            if (!contours.isEmpty()) selectContour(contours.get(0));
        }


        // Notifies after the rebuild so the listener sees the new selection index and path list
        // together.
        notifySelectionChanged();
        notifyPathsChanged();
        invalidate();

    }

    /**
     * Reports the index of the selected contour; with no listener or no selection the callback is
     * skipped, but the view is still redrawn.
     */
    public final void notifySelectionChanged() {
        if (listener != null) {
            BezierPathEditor bpe = getSelectedBezier();
            if (bpe != null) {
                listener.onSelectionChanged(contours.indexOf(bpe));
            }
        }
        invalidate();
    }

    /**
     * Sends the node count, whether the selected node is the last one, and the closed flag, which
     * is the data the listener needs for its point controls.
     */
    public final void notifyPointCount() {
        if (listener != null) {
            BezierPathEditor bpe = getSelectedBezier();
            if (bpe != null) {
                listener.onPointCountChanged(bpe.points.size(), isAtLastPoint(), bpe.isClosed);
            }
        }
    }

    /**
     * With four nodes, selectedIndex 3 gives true; with no contour selected the result is false.
     */
    public final boolean isAtLastPoint() {
        BezierPathEditor bpe = getSelectedBezier();
        return bpe != null && bpe.selectedIndex == bpe.points.size() - 1;
    }

    /**
     * Builds a fresh path list on each call, and onTouchEvent calls it for every move event.
     */
    public final void notifyPathsChanged() {
        if (listener != null) {
            listener.onPathsChanged(getAllPaths(), maskRect);
        }

    }

    /**
     * Scans in list order and returns the first editable contour, or null when none is editable.
     */
    private BezierPathEditor getSelectedBezier() {
        for (BezierPathEditor b : contours)
            if (b.isEditable) return b;
        return null;
    }

    /**
     * Notifies the point count as well as redrawing, so listeners refresh their controls on every
     * mode change.
     */
    public void setMode(EditMode newMode) {
        mode = newMode;
        notifyPointCount();
        invalidate();
    }

    public EditMode getMode() {
        return mode;
    }

    public void setEditShapeReference(EffectRenderer overlay) {
        editShape = overlay;
    }

    public EffectRenderer getEditShapeReference() {
        return editShape;
    }

    /**
     * Refuses when fewer than two contours exist, so the last contour can never be removed this
     * way.
     */
    public final void removeSelected() {
        if (contours.size() < 2) {
            return;
        }

        BezierPathEditor selected = getSelectedBezier();

        if (selected == null) return;

        int idx = contours.indexOf(selected);
        contours.remove(selected);

        if (!contours.isEmpty()) {
            // Selection moves to the contour that took the removed one's place, or to the new last
            // one: removing index 2 of three selects index 1.
            int newIdx = Math.min(idx, contours.size() - 1);
            selectContour(contours.get(newIdx));
        }

        notifySelectionChanged();
        notifyPathsChanged();
        invalidate();
    }

    /**
     * Drops everything without notifying the listener; the next touch on the empty list starts a
     * new contour in onTouchEvent.
     */
    public final void clearAll() {
        contours.clear();
        contourCount = 0;
        mode = EditMode.ADD_POINT;
        maskRect = null;
        invalidate();
    }

    public int getBezierCount() {
        return contours.size();
    }

    public int getSelectedBezierIndex() {
        BezierPathEditor s = getSelectedBezier();
        return s == null ? -1 : contours.indexOf(s);
    }

    public int getSelectedBezierPointCount() {
        BezierPathEditor s = getSelectedBezier();
        return s == null ? 0 : s.points.size();
    }

    public int getSelectedPointIndex() {
        BezierPathEditor s = getSelectedBezier();
        return s == null ? -1 : s.selectedIndex;
    }

    /**
     * A zero, negative or NaN scale is replaced by 1, and changes under 0.0001 are ignored;
     * otherwise the radii and stroke widths go back to their density values from init.
     */
    public void setZoomScale(float scale) {
        if (!(scale > 0)) scale = 1f;
        if (Math.abs(scale - zoomScale) < 0.0001f) return;
        zoomScale = scale;
        float d = getDisplayDensity();
        pointRadius = 5 * d;
        handleRadius = 30 * d;
        if (curvePaint != null) curvePaint.setStrokeWidth(1.5f * d);
        if (handleStrokePaint != null) handleStrokePaint.setStrokeWidth(1.4f * d);
        if (shadowPaint != null) shadowPaint.setStrokeWidth(4 * d);
        if (outlinePaint != null) outlinePaint.setStrokeWidth(1.5f * d);
        if (dashedPaint != null) dashedPaint.setStrokeWidth(3f);
        invalidate();
    }

    /**
     * Stores a copy so the caller can reuse its RectF without moving this view's bounds.
     */
    public void setCanvasBounds(RectF bounds) {
        canvasBounds = (bounds != null) ? new RectF(bounds) : null;
    }

    public void setFillOpacity(int alpha) {
        BezierPathEditor b = getSelectedBezier();
        if (b != null) {
            b.style.setFillAlpha(alpha);
            invalidate();
        }
    }

    /**
     * A null gradient is replaced by a new default GradientSpec, so drawing the gradient branch
     * never sees null after this call.
     */
    public final void setFillStyle(int type, int color, GradientSpec gradient) {
        BezierPathEditor bpe = getSelectedBezier();
        if (bpe == null) return;
        BezierStyle shape = bpe.style;
        shape.fillType = type;
        shape.fillColor = color;
        shape.fillGradient = gradient != null ? gradient.copy() : new GradientSpec();

        // type 1 is a solid color
        if (type == 1) {
            // The fill alpha comes from the colour's alpha byte: 0x80FF0000 gives 128. Gradient
            // fills are set fully opaque.
            shape.setFillAlpha(Color.alpha(color));
        } else {
            shape.setFillAlpha(255);
        }

        invalidate();
    }

    public void setStrokeWidth(int width) {
        BezierPathEditor b = getSelectedBezier();
        if (b != null) {
            // Negative widths become 0, which the drawing code treats as no stroke at all.
            b.style.strokeWidth = Math.max(0, width);
            invalidate();
        }
    }

    public void setStrokeOpacity(int alpha) {
        BezierPathEditor b = getSelectedBezier();
        if (b != null) {
            // Clamped into 0..255, so 300 becomes 255 and −5 becomes 0.
            b.style.strokeAlpha = Math.max(0, Math.min(255, alpha));
            invalidate();
        }
    }

    public void setStrokeCap(Paint.Cap cap) {
        BezierPathEditor b = getSelectedBezier();
        if (b != null) {
            // A null cap falls back to ROUND so drawing always has a cap to apply.
            b.style.strokeCap = cap != null ? cap : Paint.Cap.ROUND;
            invalidate();
        }
    }

    /**
     * Same pattern as setFillStyle, but for the stroke; a null gradient again becomes a new
     * default GradientSpec.
     */
    public final void setStrokeStyle(int type, int color, GradientSpec gradient) {
        BezierPathEditor bpe = getSelectedBezier();

        if (bpe == null) return;

        BezierStyle shape = bpe.style;
        shape.strokeType = type;
        shape.strokeColor = color;
        shape.strokeGradient = gradient != null ? gradient.copy() : new GradientSpec();

        // type 1 is a solid color
        if (type == 1) {
            // The unsigned shift takes the top byte of the ARGB colour: 0x80FF0000 >>> 24 is 0x80,
            // that is 128.
            int alpha = (color >>> 24) & 0xFF;
            shape.strokeAlpha = Math.max(0, Math.min(255, alpha));
        } else {
            shape.strokeAlpha = Math.max(0, Math.min(255, 255));
        }
        invalidate();
    }

    /**
     * Only when hasCustomShape is true does the selected style go back to scale 1 and rotation 0;
     * the view is redrawn either way.
     */
    public final void resetStyleTransform(boolean hasCustomShape) {
        BezierPathEditor b = getSelectedBezier();
        if (b != null && hasCustomShape) {
            BezierStyle shape = b.style;
            shape.scale = Math.max(0.1f, Math.min(10.0f, 1.0f));
            shape.rotation = 0;
        }
        invalidate();
    }

    public void setMaskMode(boolean maskMode) {
        if (this.maskMode != maskMode) {
            this.maskMode = maskMode;
            invalidate();
        }
    }

    public void setRenderMode(boolean set) {
        this.renderMode = set;
        invalidate();
    }

    /**
     * Draws only fills and strokes into a bitmap twice the canvas size; returns null for a zero
     * size or when any exception is thrown.
     */
    public final Bitmap renderToBitmap() {
        try {
            float w = canvasBounds != null ? canvasBounds.width() : getWidth();
            float h = canvasBounds != null ? canvasBounds.height() : getHeight();

            // A 540×960 canvasBounds gives a 1080×1920 bitmap; the scale(2, 2) below keeps contour
            // coordinates in their original units.
            int renderW = (int) (2 * w), renderH = (int) (2 * h);

            if (renderW <= 0 || renderH <= 0) return null;

            Bitmap bitmap = Bitmap.createBitmap(renderW, renderH, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.scale(2, 2);
            for (int i = 0; i < contours.size(); i++) {
                BezierPathEditor contour = contours.get(i);
                ArrayList<BezierNode> pts = contour.points;
                BezierStyle shape = contour.style;
                int pointCount = pts.size();
                int fillOpacity = shape.fillAlpha;
                String strokeColorHex = Integer.toHexString(shape.strokeColor);
                Path path = contour.getPath();
                boolean isPathNull = path == null;
                String pathStatus = isPathNull ? "null" : String.valueOf(contour.getPath().isEmpty());
            }
            // renderMode is set around the draw and is also cleared in the catch block, so a
            // failure cannot leave onDraw without its overlays.
            setRenderMode(true);
            drawContours(canvas);
            setRenderMode(false);

            return bitmap;
        } catch (Exception e) {
            setRenderMode(false);
            return null;
        }
    }

    /**
     * Paints each non-empty contour's fill, then its stroke, using its style, in list order so
     * later contours cover earlier ones.
     */
    public final void drawContours(Canvas canvas) {
        for (BezierPathEditor bpe : contours) {
            Path path = bpe.getPath();
            if (path == null || path.isEmpty()) continue;

            BezierStyle shape = bpe.style;

            Paint stylePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Only closed contours with visible fill alpha are filled; type 1 is a solid colour,
            // and any other type uses a gradient shader sized to the path's bounds.
            if (bpe.isClosed && shape.fillAlpha > 0) {

                stylePaint.setStyle(Paint.Style.FILL);

                if (shape.fillType == 1) {
                    stylePaint.setColor(shape.fillColor);
                    stylePaint.setAlpha(shape.fillAlpha);
                } else {
                    RectF bounds = new RectF();
                    path.computeBounds(bounds, true);
                    if (shape.fillGradient != null) {
                        stylePaint.setShader(shape.fillGradient.createShaderForRectF(bounds));
                        stylePaint.setAlpha(shape.fillAlpha);
                    }
                }

                canvas.drawPath(path, stylePaint);
            }


            if (shape.strokeWidth > 0 && shape.strokeAlpha > 0) {

                // reset clears the fill settings, including any shader, before the same Paint
                // object is reused for the stroke.
                stylePaint.reset();
                stylePaint.setAntiAlias(true);
                stylePaint.setStyle(Paint.Style.STROKE);
                stylePaint.setStrokeWidth(shape.strokeWidth);
                stylePaint.setStrokeCap(shape.strokeCap);
                stylePaint.setStrokeJoin(Paint.Join.ROUND);

                if (shape.strokeType == 1) {
                    stylePaint.setColor(shape.strokeColor);
                    stylePaint.setAlpha(shape.strokeAlpha);
                } else {
                    RectF bounds = new RectF();
                    path.computeBounds(bounds, true);

                    if (shape.strokeGradient != null) {
                        stylePaint.setShader(shape.strokeGradient.createShaderForRectF(bounds));
                        stylePaint.setAlpha(shape.strokeAlpha);
                    }
                }

                canvas.drawPath(path, stylePaint);
            }

        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The masked action separates pointer-index bits from the action, so the multi-finger
        // checks below see ACTION_POINTER_DOWN and ACTION_POINTER_UP directly.
        int action = event.getActionMasked();

        int pCount = event.getPointerCount();
        // Once a second finger is involved, the view drops any grab and returns false. It also lets the parent intercept
        // again, so multi-finger gestures never edit a contour.
        if (pCount > 1 || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
            BezierPathEditor anySel = getSelectedBezier();
            if (anySel != null) anySel.hitType = HIT_NONE;
            dragging = false;
            return false;
        }

        dragging = action == MotionEvent.ACTION_MOVE;

        float x = event.getX();
        float y = event.getY();


        // On an empty list, the first touch creates a one-node contour at the finger, which
        // becomes the selected contour handled below.
        if (contours.isEmpty()) startContour(x, y);

        BezierPathEditor sel = getSelectedBezier();

        if (sel == null) return true;

        ArrayList<BezierNode> pts = sel.points;
        boolean consume = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                switch (mode.ordinal()) {
                    case 0: // add point
                        PointF anchor = new PointF(x, y);

                        // When addPoint returns false, a new contour is started at the touch point
                        // instead, and that new contour is selected.
                        if (sel.addPoint(anchor)) notifyPointCount();
                        else startContour(x, y);

                        // Marking the grab as an anchor lets the following moves drag the node at
                        // selectedIndex straight away.
                        sel.hitType = HIT_ANCHOR;
                        consume = true;
                        break;

                    case 1: // drag point
                        // A miss leaves consume false, so the parent is allowed to intercept and
                        // the gesture can pan instead of edit.
                        if (!sel.hitTest(x, y, handleRadius)) break;
                        // When hitTest leaves no hit type, the nearest handle of the selected node
                        // within handleRadius is chosen, with the in handle winning ties. With
                        // radius 90, dIn 40 and dOut 30 give HIT_OUT.
                        if (sel.hitType == HIT_NONE) {
                            if (sel.selectedIndex >= 0 && sel.selectedIndex < pts.size()) {
                                BezierNode bezierNode = pts.get(sel.selectedIndex);
                                Float dIn = bezierNode.cp2 != null ? BezierPathEditor.distance(x, y, bezierNode.cp2.x, bezierNode.cp2.y) : null;
                                Float dOut = bezierNode.cp1 != null ? BezierPathEditor.distance(x, y, bezierNode.cp1.x, bezierNode.cp1.y) : null;
                                if (dIn != null && dIn < handleRadius && (dOut == null || dIn <= dOut))
                                    sel.hitType = HIT_IN;
                                else if (dOut != null && dOut < handleRadius) sel.hitType = HIT_OUT;
                                else sel.hitType = HIT_ANCHOR;
                            } else sel.hitType = HIT_NONE;
                        }

                        notifyPointCount();
                        consume = true;
                        invalidate();
                        break;

                    case 2: // pick a contour and move it as a whole
                        // A touch on another contour switches the selection to it; a miss keeps
                        // the current contour, which is still grabbed as a whole.
                        for (BezierPathEditor c : contours) {
                            if (c != sel && c.hitTest(x, y, handleRadius)) {
                                selectContour(c);
                                notifySelectionChanged();
                                sel = c;
                                break;
                            }
                        }
                        sel.hitType = HIT_BODY;
                        consume = true;
                        break;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Deltas are applied incrementally, so lastTouchX and lastTouchY must be updated
                // on every move, not only on the down event.
                float dx = x - lastTouchX, dy = y - lastTouchY;
                lastTouchX = x;
                lastTouchY = y;
                if (sel.hitType != HIT_NONE) {
                    if (sel.hitType == HIT_BODY) {
                        for (BezierNode p : pts) p.translate(dx, dy);
                    } else if (sel.selectedIndex >= 0 && sel.selectedIndex < pts.size()) {
                        BezierNode bezierNode2 = pts.get(sel.selectedIndex);

                        // ordinal 1: anchor, 2: in handle, 3: out handle
                        switch (KeyBuilder.ordinalOf(sel.hitType)) {
                            case 1:
                                bezierNode2.translate(dx, dy);
                                break;

                            // Moving the in handle places the out handle directly opposite at its
                            // own length: anchor (0,0), in handle (10,0), out length 5 gives out
                            // handle (−5,0).
                            case 2:
                                if (bezierNode2.cp2 != null) {
                                    bezierNode2.cp2.x += dx;
                                    bezierNode2.cp2.y += dy;
                                    if (bezierNode2.cp1 != null) {
                                        float vx = bezierNode2.cp2.x - bezierNode2.anchor.x;
                                        float vy = bezierNode2.cp2.y - bezierNode2.anchor.y;
                                        float d1 = (float) Math.hypot(vx, vy);
                                        float d0 = (float) Math.hypot(bezierNode2.cp1.x - bezierNode2.anchor.x, bezierNode2.cp1.y - bezierNode2.anchor.y);
                                        // Either handle shorter than 0.001 has no usable
                                        // direction, so the opposite handle is then left where it
                                        // is.
                                        if (d1 > 0.001f && d0 > 0.001f) {
                                            float angle = (float) Math.atan2(vy, vx) + (float) Math.PI;
                                            bezierNode2.cp1.x = bezierNode2.anchor.x + d0 * (float) Math.cos(angle);
                                            bezierNode2.cp1.y = bezierNode2.anchor.y + d0 * (float) Math.sin(angle);
                                        }
                                    }
                                }
                                break;

                            case 3:
                                if (bezierNode2.cp1 != null) {
                                    bezierNode2.cp1.x += dx;
                                    bezierNode2.cp1.y += dy;
                                    if (bezierNode2.cp2 != null) {
                                        float vx = bezierNode2.cp1.x - bezierNode2.anchor.x;
                                        float vy = bezierNode2.cp1.y - bezierNode2.anchor.y;
                                        float d1 = (float) Math.hypot(vx, vy);
                                        float d0 = (float) Math.hypot(bezierNode2.cp2.x - bezierNode2.anchor.x, bezierNode2.cp2.y - bezierNode2.anchor.y);
                                        if (d1 > 0.001f && d0 > 0.001f) {
                                            float angle = (float) Math.atan2(vy, vx) + (float) Math.PI;
                                            bezierNode2.cp2.x = bezierNode2.anchor.x + d0 * (float) Math.cos(angle);
                                            bezierNode2.cp2.y = bezierNode2.anchor.y + d0 * (float) Math.sin(angle);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    // Marks the path for rebuild so getPath reflects the moved points before the
                    // next draw and notification.
                    sel.pathDirty = true;
                }
                notifyPathsChanged();
                invalidate();
                // Returns early, so the intercept choice made on the down event stays in force for
                // the whole drag.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel the parent may intercept again and the grab is cleared, so
                // the next move does nothing until a new hit.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);

                sel.hitType = HIT_NONE;
                notifyPathsChanged();
                invalidate();
                return true;

            default:
                return true;
        }

        // Only reached from the down event; consuming a hit stops the parent from intercepting the
        // rest of the gesture.
        lastTouchX = x;
        lastTouchY = y;
        if (consume && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        else if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(false);
        return true;
    }


    /**
     * Appends an offset copy of the selected contour and selects it; only geometry and the closed
     * flag are carried over, and the style is whatever a new BezierPathEditor starts with.
     */
    public final void duplicateSelected() {
        BezierPathEditor src = getSelectedBezier();

        if (src == null) return;

        // The copy is shifted down and right by two point radii, 30 px at density 3, so it does
        // not hide the original.
        float offset = pointRadius * 2f;

        BezierPathEditor copy = new BezierPathEditor();

        for (BezierNode p : src.points) {
            BezierNode bezierNode = new BezierNode(p.anchor);

            if (p.cp2 != null)
                bezierNode.cp2 = new PointF(p.cp2.x, p.cp2.y);
            if (p.cp1 != null)
                bezierNode.cp1 = new PointF(p.cp1.x, p.cp1.y);
            bezierNode.translate(offset, offset);
            copy.points.add(bezierNode);
        }

        copy.isClosed = src.isClosed;
        copy.isEditable = true;
        copy.selectedIndex = 0;
        copy.pathDirty = true;


        contours.add(copy);
        selectContour(copy);

        notifySelectionChanged();
        notifyPathsChanged();
        invalidate();

    }


    /**
     * Splits the segment from the selected node to the next one at its middle, inserts the new
     * node between them and selects it; the last node of an open contour has no following segment.
     */
    public final void subdivideSelectedSegment() {
        BezierPathEditor sel = getSelectedBezier();
        if (sel == null) return;
        ArrayList<BezierNode> pts = sel.points;
        if (pts.size() < 2) return;
        if (!sel.isClosed && sel.selectedIndex == pts.size() - 1) return;

        float ratio = .5f;

        if (sel.selectedIndex >= 0 && pts.size() >= 2) {
            int ai = sel.selectedIndex;
            int bi;
            if (sel.isClosed) {
                // Closed contours wrap around: selecting the last of four nodes splits the closing
                // segment, bi becomes 0 and the new node is inserted at the start of the list.
                bi = (sel.selectedIndex + 1) % pts.size();
            } else {
                if (sel.selectedIndex >= pts.size() - 1) {
                    notifyPointCount();
                    notifyPathsChanged();
                    invalidate();
                    return;
                }
                bi = sel.selectedIndex + 1;
            }

            BezierNode bezierNodeA = pts.get(ai);
            BezierNode bezierNodeB = pts.get(bi);

            // A missing handle falls back to its anchor, so a straight segment is split as a cubic
            // whose control points lie on the anchors.
            PointF outHandleA = bezierNodeA.cp1 != null ? bezierNodeA.cp1 : bezierNodeA.anchor;
            PointF inHandleB = bezierNodeB.cp2 != null ? bezierNodeB.cp2 : bezierNodeB.anchor;

            // de Casteljau split of the segment at the middle
            PointF p01 = new PointF(
                    StringFormatter.interpolate(outHandleA.x, bezierNodeA.anchor.x, ratio, bezierNodeA.anchor.x),
                    StringFormatter.interpolate(outHandleA.y, bezierNodeA.anchor.y, ratio, bezierNodeA.anchor.y));
            PointF p12 = new PointF(
                    StringFormatter.interpolate(inHandleB.x, outHandleA.x, ratio, outHandleA.x),
                    StringFormatter.interpolate(inHandleB.y, outHandleA.y, ratio, outHandleA.y));
            PointF p23 = new PointF(
                    StringFormatter.interpolate(bezierNodeB.anchor.x, inHandleB.x, ratio, inHandleB.x),
                    StringFormatter.interpolate(bezierNodeB.anchor.y, inHandleB.y, ratio, inHandleB.y));

            PointF p012 = new PointF(
                    StringFormatter.interpolate(p12.x, p01.x, ratio, p01.x),
                    StringFormatter.interpolate(p12.y, p01.y, ratio, p01.y));
            PointF p123 = new PointF(
                    StringFormatter.interpolate(p23.x, p12.x, ratio, p12.x),
                    StringFormatter.interpolate(p23.y, p12.y, ratio, p12.y));

            PointF mid = new PointF(
                    StringFormatter.interpolate(p123.x, p012.x, ratio, p012.x),
                    StringFormatter.interpolate(p123.y, p012.y, ratio, p012.y));

            // The outer handles shrink to the first-round points and the new node takes the
            // second-round points as its in and out handles, so the curve's shape is kept.
            bezierNodeA.cp1 = new PointF(p01.x, p01.y);
            bezierNodeB.cp2 = new PointF(p23.x, p23.y);

            BezierNode em = new BezierNode(mid);
            em.cp2 = new PointF(p012.x, p012.y);
            em.cp1 = new PointF(p123.x, p123.y);
            pts.add(bi, em);
            sel.selectedIndex = bi;
            sel.pathDirty = true;
        }

        notifyPointCount();
        notifyPathsChanged();
        invalidate();
    }

    /**
     * Removes the selected node, passes its in handle to the node that follows, and removes the
     * whole contour when no nodes remain and other contours exist.
     */
    public final void deleteSelectedPoint() {
        BezierPathEditor sel = getSelectedBezier();
        if (sel == null) return;

        ArrayList<BezierNode> pts = sel.points;
        // After a restore (hidePaths set), contours of three or fewer nodes are left alone;
        // otherwise a lone contour keeps at least two nodes.
        if (hidePaths && pts.size() <= 3) return;
        if (!hidePaths && contours.size() < 2 && pts.size() <= 2) return;

        boolean hadPoints = false;
        if (sel.selectedIndex >= 0 && !pts.isEmpty()) {
            BezierNode removed = pts.get(sel.selectedIndex);

            // The following node takes the removed node's in handle so the curve into the gap
            // keeps its shape; on a closed contour, removing the last node hands it to the first.
            if (sel.selectedIndex < pts.size() - 1) {
                BezierNode next = pts.get(sel.selectedIndex + 1);
                if (removed.cp2 != null) next.cp2 = new PointF(removed.cp2.x, removed.cp2.y);
            } else if (sel.isClosed && pts.size() > 1) {
                BezierNode first = pts.get(0);
                if (removed.cp2 != null) first.cp2 = new PointF(removed.cp2.x, removed.cp2.y);
            }

            pts.remove(sel.selectedIndex);
            // Selection is clamped to the new end: deleting index 2 of three nodes leaves index 1
            // selected.
            if (sel.selectedIndex >= pts.size())
                sel.selectedIndex = Math.max(0, pts.size() - 1);
            if (pts.size() < 2) sel.isClosed = false;
            // Open contours keep no in handle on their first node and no out handle on their last.
            if (!sel.isClosed && pts.size() >= 1) {
                pts.get(0).cp2 = null;
                ListUtils.fromEnd(1, pts).cp1 = null;
            }
            sel.pathDirty = true;
            hadPoints = !pts.isEmpty();
        }
        if (hadPoints) {
            notifyPointCount();
            notifyPathsChanged();
            invalidate();
        } else if (contours.size() > 1) removeSelected();
    }

    /**
     * Appends a one-node contour and makes it the only selected one; the listener hears about the
     * selection but not about paths.
     */
    public final void startContour(float x, float y) {
        deselectAll();
        BezierPathEditor b = new BezierPathEditor();
        b.addPoint(new PointF(x, y));
        b.setEditable(true);
        contours.add(b);
        notifySelectionChanged();
    }

    public final void closeContour() {
        BezierPathEditor b = getSelectedBezier();
        // Closing needs at least two nodes; the request is ignored otherwise.
        if (b != null && b.points.size() >= 2) {
            b.setClosed(true);
            notifyPointCount();
            notifyPathsChanged();
            invalidate();
        }
    }


    /**
     * Opening the contour and zeroing fill alpha each stop the fill from being drawn, since both
     * the closed flag and alpha above zero are required.
     */
    public final void hideSelectedFill() {
        BezierPathEditor b = getSelectedBezier();
        if (b != null) {
            b.setClosed(false);
            b.style.setFillAlpha(0);
            notifyPointCount();
            notifyPathsChanged();
            invalidate();
        }
    }

    public final void rotateSelected(float deg) {
        BezierPathEditor b = getSelectedBezier();
        if (b == null) return;
        PointF c = b.getCentroid();
        // The angle is converted and its cosine and sine computed once, then every anchor and
        // handle turns about the contour's centroid.
        double rad = Math.toRadians(deg), cos = Math.cos(rad), sin = Math.sin(rad);
        for (BezierNode p : b.points) {
            BezierNode.rotatePoint(p.anchor, c, cos, sin);
            if (p.cp2 != null) BezierNode.rotatePoint(p.cp2, c, cos, sin);
            if (p.cp1 != null) BezierNode.rotatePoint(p.cp1, c, cos, sin);
        }
        b.pathDirty = true;
        notifyPathsChanged();
        invalidate();
    }

    /**
     * Each anchor and handle coordinate goes through StringFormatter.interpolate with the centroid
     * and factor, so the whole contour changes size about its centroid.
     */
    public final void scaleSelected(float factor) {
        BezierPathEditor b = getSelectedBezier();
        if (b == null) return;
        PointF c = b.getCentroid();
        for (BezierNode p : b.points) {
            p.anchor.x = StringFormatter.interpolate(p.anchor.x, c.x, factor, c.x);
            p.anchor.y = StringFormatter.interpolate(p.anchor.y, c.y, factor, c.y);

            if (p.cp2 != null) {
                p.cp2.x = StringFormatter.interpolate(p.cp2.x, c.x, factor, c.x);
                p.cp2.y = StringFormatter.interpolate(p.cp2.y, c.y, factor, c.y);
            }

            if (p.cp1 != null) {
                p.cp1.x = StringFormatter.interpolate(p.cp1.x, c.x, factor, c.x);
                p.cp1.y = StringFormatter.interpolate(p.cp1.y, c.y, factor, c.y);
            }
        }
        b.pathDirty = true;

        notifyPathsChanged();
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Contours are drawn in list order, each with its style first, then outline, arrows,
        // handles and anchors, so later contours cover earlier ones.
        for (BezierPathEditor b : contours) {
            boolean editable = b.isEditable;

            ArrayList<BezierNode> pts = b.points;

            BezierStyle shape = b.style;


            Paint stylePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Fill and stroke follow the same rules as drawContours but are skipped while
            // hidePaths is set after a restore.
            if (!hidePaths && b.isClosed && shape.fillAlpha > 0) {

                stylePaint.setStyle(Paint.Style.FILL);

                if (shape.fillType == 1) {
                    stylePaint.setColor(shape.fillColor);
                    stylePaint.setAlpha(shape.fillAlpha);
                } else {
                    RectF bounds = new RectF();
                    b.getPath().computeBounds(bounds, true);
                    if (shape.fillGradient != null) {
                        stylePaint.setShader(shape.fillGradient.createShaderForRectF(bounds));
                        stylePaint.setAlpha(shape.fillAlpha);
                    }
                }

                canvas.drawPath(b.getPath(), stylePaint);
            }


            if (!hidePaths && shape.strokeWidth > 0 && shape.strokeAlpha > 0) {

                stylePaint.reset();
                stylePaint.setAntiAlias(true);
                stylePaint.setStyle(Paint.Style.STROKE);
                stylePaint.setStrokeWidth(shape.strokeWidth);
                stylePaint.setStrokeCap(shape.strokeCap);
                stylePaint.setStrokeJoin(Paint.Join.ROUND);

                if (shape.strokeType == 1) {
                    stylePaint.setColor(shape.strokeColor);
                    stylePaint.setAlpha(shape.strokeAlpha);
                } else {
                    RectF bounds = new RectF();
                    b.getPath().computeBounds(bounds, true);

                    if (shape.strokeGradient != null) {
                        stylePaint.setShader(shape.strokeGradient.createShaderForRectF(bounds));
                        stylePaint.setAlpha(shape.strokeAlpha);
                    }
                }

                canvas.drawPath(b.getPath(), stylePaint);
            }


            // In render mode only styles are drawn; the editing overlays below are skipped.
            if (renderMode) continue;

            {
                // A thin dark outline of each path is always drawn so shapes with no stroke or
                // fill stay visible while editing.
                float dp = getDisplayDensity();
                Paint contourPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                contourPathPaint.setStyle(Paint.Style.STROKE);
                contourPathPaint.setStrokeCap(Paint.Cap.ROUND);
                contourPathPaint.setStrokeJoin(Paint.Join.ROUND);
                contourPathPaint.setStrokeWidth(1.2f * dp);
                contourPathPaint.setColor(0xDE212121);
                canvas.drawPath(b.getPath(), contourPathPaint);
            }

            if (pts.size() > 1) {
                float dotDp = getDisplayDensity();
                Paint dotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                dotFillPaint.setStyle(Paint.Style.FILL);
                dotFillPaint.setColor(Color.argb(120, 0, 0, 0));
                Paint dotStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                dotStrokePaint.setStyle(Paint.Style.STROKE);
                dotStrokePaint.setStrokeWidth(0.8f * dotDp);
                dotStrokePaint.setColor(Color.argb(200, 255, 255, 255));

                // direction arrows next to each anchor
                Path dotPath = new Path();
                // Each arrow points along the out handle, or toward the next node's in handle or
                // anchor, or toward the first node when closing, or onward from the in handle;
                // with no direction it is skipped.
                for (int di = 0; di < pts.size(); di++) {
                    BezierNode bezierNode = b.getPoint(di);
                    float dotR = (b.selectedIndex == di ? 8.5f : 3.5f) * dotDp;

                    float tx, ty;
                    if (bezierNode.cp1 != null) {
                        tx = bezierNode.cp1.x - bezierNode.anchor.x;
                        ty = bezierNode.cp1.y - bezierNode.anchor.y;
                    } else if (di + 1 < pts.size()) {
                        BezierNode next = b.getPoint(di + 1);
                        if (next.cp2 != null) {
                            tx = next.cp2.x - bezierNode.anchor.x;
                            ty = next.cp2.y - bezierNode.anchor.y;
                        } else {
                            tx = next.anchor.x - bezierNode.anchor.x;
                            ty = next.anchor.y - bezierNode.anchor.y;
                        }
                    } else if (b.isClosed && pts.size() > 0) {
                        BezierNode first = b.getPoint(0);
                        tx = first.anchor.x - bezierNode.anchor.x;
                        ty = first.anchor.y - bezierNode.anchor.y;
                    } else if (bezierNode.cp2 != null) {
                        tx = bezierNode.anchor.x - bezierNode.cp2.x;
                        ty = bezierNode.anchor.y - bezierNode.cp2.y;
                    } else {
                        tx = 0f;
                        ty = 0f;
                    }
                    float tlen = (float) Math.hypot(tx, ty);
                    if (tlen < 0.001f) continue;
                    tx /= tlen;
                    ty /= tlen;

                    float arrowLen = 6.5f * dotDp;
                    float halfW = 4f * dotDp;

                    // The arrow's base sits on the anchor dot's edge and its tip beyond it: at
                    // density 2 an unselected dot has radius 7 px, the tip lands 20 px from the
                    // anchor, and the base is 16 px wide.
                    float tipX = bezierNode.anchor.x + tx * (dotR + arrowLen);
                    float tipY = bezierNode.anchor.y + ty * (dotR + arrowLen);
                    float bx = bezierNode.anchor.x + tx * dotR;
                    float by = bezierNode.anchor.y + ty * dotR;
                    float nx = -ty * halfW, ny = tx * halfW;

                    dotPath.reset();
                    dotPath.moveTo(tipX, tipY);
                    dotPath.lineTo(bx + nx, by + ny);
                    dotPath.lineTo(bx - nx, by - ny);
                    dotPath.close();

                    canvas.drawPath(dotPath, dotFillPaint);
                    canvas.drawPath(dotPath, dotStrokePaint);
                }
                {
                    // arrow halfway along the selected node's out handle
                    int si = b.selectedIndex;
                    if (si >= 0 && si < pts.size()) {
                        BezierNode node = b.getPoint(si);
                        if (node.cp1 != null) {
                            float ddx = node.cp1.x - node.anchor.x;
                            float ddy = node.cp1.y - node.anchor.y;
                            float handleLen = (float) Math.hypot(ddx, ddy);
                            // The mid-handle arrow appears only when the out handle is longer than
                            // 12 dp, leaving room for an 5.5 dp arrow at its middle.
                            if (handleLen > 12f * dotDp) {
                                float hx = ddx / handleLen, hy = ddy / handleLen;
                                float cx = node.anchor.x + hx * handleLen * 0.5f;
                                float cy = node.anchor.y + hy * handleLen * 0.5f;
                                float aLen = 5.5f * dotDp, halfW2 = 3.5f * dotDp;
                                float bx = cx - hx * (aLen * 0.5f), by = cy - hy * (aLen * 0.5f);
                                float tipX = cx + hx * (aLen * 0.5f), tipY = cy + hy * (aLen * 0.5f);
                                float nx = -hy * halfW2, ny = hx * halfW2;
                                dotPath.reset();
                                dotPath.moveTo(tipX, tipY);
                                dotPath.lineTo(bx + nx, by + ny);
                                dotPath.lineTo(bx - nx, by - ny);
                                dotPath.close();
                                canvas.drawPath(dotPath, dotFillPaint);
                                canvas.drawPath(dotPath, dotStrokePaint);
                            }
                        }
                    }
                }
            }

            if (editable) {
                int selIdx = b.selectedIndex;

                float pd = getDisplayDensity();

                if (selIdx >= 0 && selIdx < pts.size()) {
                    BezierNode node = b.getPoint(selIdx);
                    if (node != null) {
                        PointF a = node.anchor;

                        // Each handle line is drawn twice, a wide translucent dark line under a
                        // thin white one, so it stands out on light and dark backgrounds.
                        Paint dashedPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);

                        dashedPaintOuter.setStyle(Paint.Style.STROKE);
                        dashedPaintOuter.setStrokeWidth(2f * pd);
                        dashedPaintOuter.setColor(0x40000000);

                        Paint dashedPaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);

                        dashedPaintInner.setStyle(Paint.Style.STROKE);
                        dashedPaintInner.setStrokeWidth(1f * pd);
                        dashedPaintInner.setColor(0xFFFFFFFF);

                        if (node.cp2 != null) {
                            canvas.drawLine(a.x, a.y, node.cp2.x, node.cp2.y, dashedPaintOuter);

                            canvas.drawLine(a.x, a.y, node.cp2.x, node.cp2.y, dashedPaintInner);
                        }

                        if (node.cp1 != null) {
                            canvas.drawLine(a.x, a.y, node.cp1.x, node.cp1.y, dashedPaintOuter);

                            canvas.drawLine(a.x, a.y, node.cp1.x, node.cp1.y, dashedPaintInner);
                        }

                        float hr = 3.5f * pd;

                        Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                        handleFillPaint.setStyle(Paint.Style.FILL);
                        handleFillPaint.setColor(0xFFFFFFFF);

                        Paint handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                        handleStrokePaint.setStyle(Paint.Style.STROKE);
                        handleStrokePaint.setColor(0xDE212121);
                        handleStrokePaint.setStrokeWidth(0.9f * pd);
                        if (node.cp2 != null) {
                            canvas.drawCircle(node.cp2.x, node.cp2.y, hr, handleFillPaint);
                            canvas.drawCircle(node.cp2.x, node.cp2.y, hr, handleStrokePaint);
                        }
                        if (node.cp1 != null) {
                            canvas.drawCircle(node.cp1.x, node.cp1.y, hr, handleFillPaint);
                            canvas.drawCircle(node.cp1.x, node.cp1.y, hr, handleStrokePaint);
                        }
                    }
                }
            }

            float dpScale = getDisplayDensity();

            Paint pointFill = new Paint(Paint.ANTI_ALIAS_FLAG);
            pointFill.setStyle(Paint.Style.FILL);
            pointFill.setColor(0xFFFFFFFF);

            Paint pointStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

            pointStroke.setStyle(Paint.Style.STROKE);
            pointStroke.setColor(0xDE212121);
            pointStroke.setStrokeWidth(0.9f * dpScale);
            // Anchors are drawn last so they sit above lines and arrows; the selected anchor uses
            // a radius of 8.5 dp instead of 3.5 dp.
            for (int i = 0; i < pts.size(); i++) {
                BezierNode bezierNode = b.getPoint(i);
                float r = (b.selectedIndex == i ? 8.5f : 3.5f) * dpScale;

                canvas.drawCircle(bezierNode.anchor.x, bezierNode.anchor.y, r, pointFill);
                canvas.drawCircle(bezierNode.anchor.x, bezierNode.anchor.y, r, pointStroke);
            }

            // The grab highlight appears only on the selected contour and only during a move,
            // sized from handleRadius.
            if (!editable || !dragging) continue;

            int selIdx = b.selectedIndex;
            if (selIdx < 0) continue;
            BezierNode node = b.getPoint(selIdx);
            if (node == null) continue;
            // ordinal 1: anchor, 2: in handle, 3: out handle
            switch (KeyBuilder.ordinalOf(b.hitType)) {
                case 1:
                    canvas.drawCircle(node.anchor.x, node.anchor.y, handleRadius * 0.4f, selectedHandlePaint);
                    break;

                case 2:
                    if (node.cp2 != null) {
                        canvas.drawCircle(node.cp2.x, node.cp2.y, handleRadius * .3f, selectedHandlePaint);
                    }
                    break;

                case 3:
                    if (node.cp1 != null) {
                        canvas.drawCircle(node.cp1.x, node.cp1.y, handleRadius * .3f, selectedHandlePaint);
                    }
                    break;
            }
        }


    }


}
