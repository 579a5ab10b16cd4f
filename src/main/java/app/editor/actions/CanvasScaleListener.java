/*
 * Pinch-zoom handler for the SVG canvas that scales the view matrix about the gesture focus and
 * caps the result relative to the canvas's fit scale. It also pans with the moving focus point,
 * and onScaleBegin seeds that focus before the first onScale.
 */
package app.editor.actions;

import android.view.ScaleGestureDetector;

import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;

public final class CanvasScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final SvgCanvasView canvas;
    public float lastFocusX, lastFocusY;

    public CanvasScaleListener(SvgCanvasView canvas) {
        this.canvas = canvas;
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        float scaleFactor = d.getScaleFactor();
        float currentScale = canvas.getScale();
        float targetScale = currentScale * scaleFactor;
        float baseScale = canvas.fitScale;
        // Zoom is limited to 0.8x .. 12x of the base scale.
        float minScale = 0.8f * baseScale;
        float maxScale = baseScale * 12.0f;
        if (targetScale < minScale) {
            scaleFactor = minScale / currentScale;
        }
        if (targetScale > maxScale) {
            scaleFactor = maxScale / currentScale;
        }
        canvas.morphReady = true;
        canvas.viewMatrix.postScale(scaleFactor, scaleFactor, d.getFocusX(), d.getFocusY());
        // Translating by how far the focus moved since the last event lets a two-finger drag pan
        // while pinching.
        canvas.viewMatrix.postTranslate(d.getFocusX() - lastFocusX, d.getFocusY() - lastFocusY);
        lastFocusX = d.getFocusX();
        lastFocusY = d.getFocusY();
        canvas.invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        // Seeding the last focus here stops the first onScale from jumping by the distance from a
        // stale point.
        lastFocusX = d.getFocusX();
        lastFocusY = d.getFocusY();
        return true;
    }
}
