/*
 * A view that starts hidden, draws nothing and declines every touch, holding a ShapeStyle, a
 * dashed grey paint and the current ShapePath. setShapeType replaces the shape and rebuilds
 * anchorPoints from its handle flags. Among the setters, only setStroke_width (and its alias
 * setStrokeWidth), setBorderRadius and setShapeType store a value; the others only call invalidate
 * or do nothing.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.colorpicker.DisplayUtils;
import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.HandleFlags;
import app.editor.element.ShapePath;
import app.editor.element.ShapeType;
import guide.AnchorPoints;

public class ShapeCreatorView extends View {

    // --- core visual data ---
    public final ShapeStyle styleProperties;

    //for dashed outlines
    public final Paint dashPaint;

    // --- shape behavior / anchors ---
    public final ArrayList anchorPoints = new ArrayList<>();
    // the shape whose handles are placed around it
    public ShapePath activeShape;

    public ShapeCreatorView(Context context) {
        super(context);
        DisplayUtils.dpToPx(18);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);

        //alternate between 10dp dash and 10dp gap
        float dashLength = DisplayUtils.dpToPx(10);
        float gapLength = DisplayUtils.dpToPx(10);
        float[] pattern = {dashLength, gapLength};
        //the dash pattern starts at the beginning of the path
        DashPathEffect pathEffect = new DashPathEffect(pattern, 0);
        dashPaint.setPathEffect(pathEffect);

        dashPaint.setStrokeWidth(DisplayUtils.dpToPx(2));
        dashPaint.setColor(Color.DKGRAY);
        // Set after setColor, which also replaces alpha with the color's own, so the dashes end up
        // DKGRAY at alpha 200 of 255.
        dashPaint.setAlpha(200);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.DKGRAY);

        styleProperties = new ShapeStyle();
        ShapeStyle style = styleProperties;
        new GradientSpec();
        // value is the field setStroke_width writes, so the stroke width starts at zero.
        style.value = 0;
        new GradientSpec();

        // Renders this view through a software layer rather than with hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // visibility will be controlled by host
        this.setVisibility(GONE);
    }

    @Override
    public final void onDraw(Canvas canvas) {}

    /**
     * Returning false leaves every touch unconsumed, so events go on to the parent rather than
     * stopping at this view.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setFillGradient(GradientSpec gradientSpec) {
        invalidate();
    }
    public EffectRenderer getEditShapeReference() { return null; }
    public Rect getBoundingBox() { return null; }
    public ShapeStyle getProperties() { return styleProperties; }
    public ShapeType getShapeType() {
        // Null until setShapeType has run.
        if (activeShape != null) {
            return activeShape.type;
        }
        return null;
    }

    public void setShapeType(ShapeType shapeType) {

        // Each call builds a new ShapePath with false as its second argument, and the previous
        // shape, with its cornerRadius, is discarded.
        this.activeShape = new ShapePath(shapeType, false);

        // rebuild anchor handles
        anchorPoints.clear();
        // Clearing first keeps repeated calls from piling up handles. Edge handles sit at 0.5 on
        // one axis and corners at 0 or 1 on both. Edges are added first (top, right, bottom,
        // left), then corners clockwise from top-left, so the flags top and bottomRight alone give
        // (0.5,0) then (1,1).
        HandleFlags handle = activeShape.options;
        if (handle.top) {
            AnchorPoints.addPoint(0.5f, 0.0f, anchorPoints);
        }
        if (handle.right) {
            AnchorPoints.addPoint(1.0f, 0.5f, anchorPoints);
        }
        if (handle.bottom) {
            AnchorPoints.addPoint(0.5f, 1.0f, anchorPoints);
        }
        if (handle.left) {
            AnchorPoints.addPoint(0.0f, 0.5f, anchorPoints);
        }
        if (handle.topLeft) {
            AnchorPoints.addPoint(0.0f, 0.0f, anchorPoints);
        }
        if (handle.topRight) {
            AnchorPoints.addPoint(1.0f, 0.0f, anchorPoints);
        }
        if (handle.bottomRight) {
            AnchorPoints.addPoint(1.0f, 1.0f, anchorPoints);
        }
        if (handle.bottomLeft) {
            AnchorPoints.addPoint(0.0f, 1.0f, anchorPoints);
        }
    }

    public int getCornerRadius() {
        // Without a shape the radius reads 0, and setBorderRadius neither stores nor redraws.
        if (activeShape != null) {
            return activeShape.cornerRadius;
        }
        return 0;
    }
    public void setBorderRadius(int value) {
        if (activeShape != null) {
            activeShape.cornerRadius = value;
            invalidate();
        }
    }
    public void setStroke_colorFill(int value) {
        invalidate();
    }
    public void setStroke_alpha(int percent) {
        invalidate();
    }
    /**
     * Alias methods like this one forward to the underscore-named setters, so both names behave
     * the same.
     */
    public void setStrokeColor(int value) { setStroke_colorFill(value); }
    public void setStrokeOpacity(int percent) { setStroke_alpha(percent); }
    public void setStroke_blur(int blurRadius) {
        invalidate();
    }
    public void setShadowBlur(int blurRadius) { setStroke_blur(blurRadius); }

    public void setStroke_gradientFill(GradientSpec gradientSpec) {
        invalidate();
    }

    public void setStrokeGradient(GradientSpec gradientSpec) { setStroke_gradientFill(gradientSpec); }
    /**
     * Fill opacity goes through setOpacity, which only redraws.
     */
    public void setFillOpacity(int percent) { setOpacity(percent); }

    public void setFillColor(int fillColor) {
        invalidate();
    }
    public void setOpacity(int percent) {
        invalidate();
    }
    public void setStrokeCap(Paint.Cap cap) {
        // A null cap throws NullPointerException here, before any redraw.
        cap.name();
        invalidate();
    }

    public void setStrokeWidth(int width) { setStroke_width(width); }

    public void setStroke_width(int width) {
        // Stores the width in styleProperties.value, the one stroke setting this view keeps;
        // getProperties exposes it.
        styleProperties.value = width;
        invalidate();
    }

    public void setIsRendering(boolean isRendering) {}
}
