/*
 * Mutable holder for the editor's gesture, selection, crop and snap state, with no methods or
 * checks. Callers read and write its fields directly. Boolean fields start false, unset angles
 * start as NaN and pointer or focus indexes start at -1.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.graphics.RectF;

import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;

public final class StickerViewState {

    public StickerItem selectedSticker;

    public float startX;

    public float startY;

    public boolean moving = false;

    public boolean scaling = false;

    public boolean rotating = false;

    public boolean flipped = false;

    public float touchDownX;

    public float touchDownY;

    /**
     * Starts at -1, which MotionEvent never uses as a pointer id.
     */
    public int activePointerId = -1;

    public float scaleStart;

    public float rotationStart;

    public float lastX;

    public float lastY;

    public float dragDx;

    public float dragDy;

    public boolean locked = false;

    public float cropLeft = 0.0f;

    public float cropTop = 0.0f;

    public RectF cropRect = null;

    public boolean cropping = false;

    public boolean snapping = false;

    public boolean snapped = false;

    public float snapX = 0.0f;

    public float snapY = 0.0f;

    public ImageLayer textStyle = null;

    public StickerItem stickerRef = null;

    public FrameSlot shadow = null;

    public float cornerRadius = 0.0f;

    public float alpha = 0.0f;

    public boolean visible = false;

    public boolean selectable = false;

    public boolean dirty = false;

    /**
     * NaN compares false with every number, including itself, so this must be tested with
     * Float.isNaN.
     */
    public float downAngle = Float.NaN;

    public float prevAngle = Float.NaN;

    public boolean resizing = false;

    /**
     * Starts at -1, which is never a valid pointer index.
     */
    public int pointerIndex = -1;

    public boolean animating = false;

    public int focusIndex = -1;

    public RectF bounds = null;

    public boolean ready = false;

    public boolean editing = false;

    public boolean dragging = false;

    public StickerItem hoveredSticker = null;
}
