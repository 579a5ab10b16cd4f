/*
 * Shows either a bitmap or a color overlay inside an inset drawing area, and lets the user drag a
 * circular marker over it to pick the color underneath. onSizeChanged sets the bounds and, when a
 * bitmap is present, updateImageMatrix fits the image and centres the marker. Touches move the
 * marker within the active area, and each move calls sampleColor, which stores the result in
 * currentColor. A bitmap takes precedence over the overlay for drawing, touch limits and sampling,
 * and setBitmap clears the overlay. sampleColor maps the marker through the inverted image matrix,
 * or else reads the overlay's solid color or a cached render of its gradient.
 */
package com.talnedor.birthdayinvitation.view;

import app.actions.AlertDialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.colorpicker.ImageCropOverlay;
import app.colorpicker.PickListener;
import app.colorpicker.TileSelectListener;

public class ImageShowPick extends View implements TileSelectListener {
    /**
     * Marker position in view coordinates, read by sampleColor and onDraw, moved by touches and
     * recentred by updateImageMatrix.
     */
    public final PointF touchPoint;
    public Bitmap bitmap;
    public final Paint bitmapPaint;
    public final Paint fillPaint;
    /**
     * Scales the bitmap by one uniform factor and then translates it into bounds; sampleColor
     * inverts it to get from view coordinates to bitmap pixels.
     */
    public Matrix imageMatrix;
    /**
     * View-space rectangle covered by the scaled bitmap, with its edges truncated to whole pixels;
     * touches are clamped to it while a bitmap is shown.
     */
    public Rect imageRect;
    public ImageCropOverlay overlay;
    public final Paint pixelPaint;
    public final float radius;
    /**
     * Drawing area, the view size inset by 5dp per side; it stays null until the first
     * onSizeChanged, so before layout onDraw draws nothing beyond super.
     */
    public RectF bounds;
    public final Paint strokePaint;
    /**
     * Last sampled color; it starts black and is only replaced by a successful sample.
     */
    public int currentColor = Color.BLACK;

    public ImageShowPick(Context context) {
        this(context, null);
    }

    public ImageShowPick(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Paint flag 3 enables anti-aliasing and bitmap filtering, and flag 1 enables anti-aliasing
     * only. The marker is a 15dp circle with a faint dark fill, a 3dp white outline and a black
     * centre point.
     */
    public ImageShowPick(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.touchPoint = new PointF(0.0f, 0.0f);
        this.bitmapPaint = new Paint(3);
        this.fillPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.pixelPaint = new Paint(1);
        this.radius = AlertDialogs.dpToPx(getContext(), 15);
        this.bitmapPaint.setFilterBitmap(true);
        this.fillPaint.setColor(Color.argb(50, 0, 0, 0));
        this.strokePaint.setColor(Color.argb(200, 255, 255, 255));
        this.strokePaint.setStrokeWidth((float) AlertDialogs.dpToPx(getContext(), 3));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.pixelPaint.setColor(Color.BLACK);
    }

    /**
     * Previous clamped touch position, which ACTION_MOVE uses to turn absolute positions into
     * deltas.
     */
    public float lastX = 0f, lastY = 0;

    /**
     * Touches are bounded by the image rectangle when a bitmap is set, and otherwise by the
     * overlay's bounds. If a bitmap is set but not yet fitted, imageRect is still null, so touches
     * are refused.
     */
    private Rect getActiveImageArea() {
        if (this.bitmap != null) {
            return this.imageRect;
        }
        ImageCropOverlay imageCropOverlay = this.overlay;
        if (imageCropOverlay != null) {
            return imageCropOverlay.bounds;
        }
        return null;
    }

    /** Fits the bitmap centered into the bounds and resets the picker to the center. */
    public final void updateImageMatrix() {
        // Example: a 1000x500 bitmap in bounds (10,10,410,410) gives scale min(0.4, 0.8) = 0.4 and
        // a 400x200 image, with left 10 and top (400-200)/2+10 = 110. imageRect becomes
        // (10,110,410,310) and the marker moves to (210,210).
        if (this.bitmap != null && this.bounds != null && !this.bounds.isEmpty()) {
            float bitmapWidth = this.bitmap.getWidth();
            float bitmapHeight = this.bitmap.getHeight();
            float width2 = this.bounds.width();
            float height2 = this.bounds.height();
            float min = Math.min(width2 / bitmapWidth, height2 / bitmapHeight);
            float scaledWidth = bitmapWidth * min;
            float scaledHeight = bitmapHeight * min;
            float left = ((width2 - scaledWidth) / 2.0f) + this.bounds.left;
            float top = ((height2 - scaledHeight) / 2.0f) + this.bounds.top;
            this.imageMatrix = new Matrix();
            this.imageMatrix.setScale(min, min);
            this.imageMatrix.postTranslate(left, top);
            this.imageRect = new Rect((int) left, (int) top, (int) (left + scaledWidth), (int) (top + scaledHeight));
            float centerX = this.bounds.centerX();
            float centerY = this.bounds.centerY();
            this.touchPoint.set(centerX, centerY);
            // Sampling right after recentring keeps currentColor in step with the new marker
            // position.
            sampleColor();
            invalidate();
        }
    }

    /** Reads the color under the touch point; null means nothing could be sampled. */
    public final void sampleColor() {
        float x = this.touchPoint.x;
        float y = this.touchPoint.y;
        // When nothing can be sampled this stays null, and currentColor keeps its previous value.
        Integer pixel = null;
        // The inverse matrix maps the view point back to bitmap pixels. With the example above,
        // (210,210) becomes ((210-10)/0.4, (210-110)/0.4) = (500,250); points outside the image
        // are clamped to the nearest edge pixel.
        if (this.bitmap != null && this.imageMatrix != null && !this.bitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            this.imageMatrix.invert(matrix);
            float[] points = {x, y};
            matrix.mapPoints(points);
            int bitmapX = Math.max(0, Math.min((int) points[0], this.bitmap.getWidth() - 1));
            int bitmapY = Math.max(0, Math.min((int) points[1], this.bitmap.getHeight() - 1));
            pixel = this.bitmap.getPixel(bitmapX, bitmapY);
        } else {
            ImageCropOverlay imageCropOverlay = this.overlay;
            if (imageCropOverlay != null) {
                Rect rect = imageCropOverlay.bounds;
                // The bounds check is inclusive on all edges, and a point outside leaves pixel at
                // null.
                if (rect != null && !(x < rect.left || x > rect.right || y < rect.top || y > rect.bottom)) {
                    // Mode 1 yields the overlay's solid color and mode 2 samples its gradient; any
                    // other mode samples nothing.
                    if (imageCropOverlay.mode == 1) {
                        pixel = imageCropOverlay.color;
                    } else if (imageCropOverlay.mode == 2 && imageCropOverlay.gradient != null) {
                        // Render the gradient once into a small bitmap to sample from
                        if (imageCropOverlay.bitmap == null) {
                            // The 256x256 render is stored on the overlay itself, so later samples
                            // reuse it instead of drawing the gradient again.
                            imageCropOverlay.bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(imageCropOverlay.bitmap);
                            Paint paint = new Paint(1);
                            Rect rect2 = new Rect(0, 0, 256, 256);
                            paint.setShader(imageCropOverlay.gradient.createShaderForRect(rect2));
                            canvas.drawRect(rect2, paint);
                        }
                        Bitmap sampleBitmap = imageCropOverlay.bitmap;
                        Rect rect3;
                        if (sampleBitmap != null && !sampleBitmap.isRecycled() && (rect3 = imageCropOverlay.bounds) != null) {
                            // The point's fraction across the overlay bounds picks the matching
                            // pixel of the render. Halfway across a 200px-wide area gives 0.5 *
                            // 256 = 128, and a point on the right edge gives 256, which is clamped
                            // to 255.
                            float fractionX = (x - rect3.left) / rect3.width();
                            Rect rect4 = imageCropOverlay.bounds;
                            float fractionY = (y - rect4.top) / rect4.height();
                            int sampleX = Math.max(0, Math.min((int) (fractionX * ((float) sampleBitmap.getWidth())), sampleBitmap.getWidth() - 1));
                            int sampleY = Math.max(0, Math.min((int) (fractionY * ((float) sampleBitmap.getHeight())), sampleBitmap.getHeight() - 1));
                            pixel = sampleBitmap.getPixel(sampleX, sampleY);
                        }
                    }
                }
            }
        }
        if (pixel != null) {
            this.currentColor = pixel;
        }
    }

    public int getCurrentColor() {
        return currentColor;
    }

    /**
     * In the layout editor the view is just filled red. Otherwise the bitmap is drawn in
     * preference to the overlay, and the marker is drawn last so it sits on top.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            canvas.drawColor(Color.parseColor("#f44336"));
        } else if (this.bounds != null) {
            if (this.bitmap != null && this.imageMatrix != null) {
                canvas.drawBitmap(this.bitmap, this.imageMatrix, this.bitmapPaint);
            } else if (this.overlay != null) {
                this.overlay.drawOverlay(canvas);
            }
            float x = this.touchPoint.x;
            float y = this.touchPoint.y;
            canvas.drawCircle(x, y, this.radius, this.fillPaint);
            canvas.drawCircle(x, y, this.radius, this.strokePaint);
            canvas.drawPoint(x, y, this.pixelPaint);
        }
    }

    /**
     * Example: a 300x200 view where 5dp is 10px gives bounds (10,10,290,190). Only a bitmap is
     * refitted here; an overlay keeps its own bounds.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int dpToPx = AlertDialogs.dpToPx(getContext(), 5);
        this.bounds = new RectF(0.0f, 0.0f, (float) w, (float) h);
        RectF rectF = this.bounds;
        float inset = (float) dpToPx;
        rectF.inset(inset, inset);
        if (this.bitmap != null) {
            updateImageMatrix();
        }
    }

    /**
     * Returns false when there is no active area, so the gesture is not claimed; otherwise every
     * event is consumed. Positions are clamped to the area before use.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Rect activeImageArea = getActiveImageArea();
        if (activeImageArea == null) {
            return false;
        }
        float x = motionEvent.getX();
        float clampedX = Math.max((float) activeImageArea.left, Math.min(x, (float) activeImageArea.right));
        float y = motionEvent.getY();
        float clampedY = Math.max((float) activeImageArea.top, Math.min(y, (float) activeImageArea.bottom));
        switch (motionEvent.getActionMasked()) {
            // ACTION_DOWN jumps the marker to the touch, ACTION_MOVE shifts it, and ACTION_UP does
            // nothing.
            case MotionEvent.ACTION_DOWN:
                this.touchPoint.set(clampedX, clampedY);
                this.lastX = clampedX;
                this.lastY = clampedY;
                sampleColor();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // DOWN sets the marker and the last position to the same clamped point, so adding
                // the clamped delta keeps the marker on the clamped finger position for the rest
                // of the gesture.
                this.touchPoint.offset(clampedX - this.lastX, clampedY - this.lastY);
                this.lastX = clampedX;
                this.lastY = clampedY;
                sampleColor();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * A null or recycled bitmap is ignored and the current source is kept. Setting a bitmap drops
     * the overlay, and if the view is not yet sized, onSizeChanged fits it later.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            this.bitmap = bitmap;
            this.overlay = null;
            if (this.bounds != null && !this.bounds.isEmpty()) {
                updateImageMatrix();
            }
        }
    }

    public void setListener(PickListener listener) {
    }
}
