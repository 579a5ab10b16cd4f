/*
 * Shows a bitmap fitted and centred in the view, with quarter-turn rotation and flips, under a
 * crop rectangle the user can resize by its handles or drag as a whole. The crop exists in two
 * forms that must be kept in step: percentages of the displayed image (cropLeft to cropBottom, 0
 * to 100) and the on-screen cropRect. layoutCropRect turns percentages into cropRect and
 * syncCropFromRect turns cropRect back into percentages. layoutCropRect does nothing until
 * onSizeChanged has set viewBounds, and onDraw draws nothing until layoutCropRect has set
 * imageBounds. getCropBounds passes the percentages through BitmapCropper.applyFlips and then
 * rotates them back by the negated imageRotation.
 */
package com.talnedor.birthdayinvitation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.talnedor.birthdayinvitation.view.ZoomWidget;

import app.callbacks.CallbackDispatcher;

import java.util.ArrayList;

import guide.AnchorPoints;

import app.res.DrawableIds;

import app.svg.OptionFlags;
import app.svg.CropListener;

import app.colorpicker.BitmapCropper;

public class ImageCropPreview extends View {

    public final Drawable checkeredDrawable;
    public ZoomWidget zoomWidget;
    public CropListener listener;

    /**
     * imageWidth and imageHeight only set the aspect ratio used to fit the image, and they swap on
     * each quarter turn; imageRotation can go negative, since Java's % keeps the sign, so (0 - 90)
     * % 360 is -90.
     */
    public int imageWidth = 100, imageHeight = 100, imageRotation = 0;
    public Bitmap bitmap;
    /**
     * Crop edges as percentages of the displayed image's width and height; layoutCropRect reads
     * them and syncCropFromRect rewrites them, clamped to 0 to 100.
     */
    public float cropLeft = 20, cropTop = 20, cropRight = 80, cropBottom = 80;
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;
    public boolean circleCrop = false;
    public boolean guidesHidden = false;
    public boolean darkBorder = false;

    public RectF cropRect = null;
    public Rect viewBounds = null;
    public RectF imageBounds = null;
    public final Paint bitmapPaint, borderPaint, circleBorderPaint;
    public final Paint darkBorderPaint;
    public final Paint overlayPaint;

    public final float minCropSize;
    public final int handleInset;
    public final Paint handlePaint;
    public final float handleRadius;

    public final OptionFlags guideFlags = new OptionFlags();

    {
        // All four flags start true, and instance initializers run before the constructor body, so
        // the buildHandles call in the constructor already sees them and adds the edge-midpoint
        // handles.
        guideFlags.firstOption = true;
        guideFlags.secondOption = true;
        guideFlags.thirdOption = true;
        guideFlags.fourthOption = true;
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    public int touchMode = 1; // 1: none, 2: cropRect handle, 3: cropRect
    public float lastTouchX;
    public float lastTouchY;
    public PointF touchedHandle = null;

    public final ArrayList<PointF> handlePoints = new ArrayList<>();

    /**
     * Checks max before min; NaN fails both comparisons and is returned unchanged.
     */
    public static float clamp(float value, float min, float max) {
        if (value > max) return max;
        if (value < min) return min;
        return value;
    }

    public final void rotateCrop(boolean clockwise) {
        // With no flips or both flips the stored rotation follows the requested direction; with
        // exactly one flip it goes the other way. For example, flipHorizontal alone with clockwise
        // true subtracts 90.
        boolean rotationDirection = (flipHorizontal == flipVertical) == clockwise;
        imageRotation = (imageRotation + (rotationDirection ? 90 : -90)) % 360;

        int tmp = imageWidth;
        imageWidth = imageHeight;
        imageHeight = tmp;

        // Captures any dragged cropRect into percentages while imageBounds still has the old
        // orientation; with cropRect still null the exception is swallowed and the old percentages
        // are kept.
        syncCropFromRect();

        // Clockwise remap, e.g. (left 20, top 10, right 60, bottom 50) becomes left 100-50=50, top
        // 20, right 100-10=90, bottom 60.
        if (clockwise) {
            tmp = 100;
            float tmp2 = cropBottom;
            cropBottom = cropRight;
            cropRight = tmp - cropTop;
            cropTop = cropLeft;
            cropLeft = tmp - tmp2;
        } else {
            tmp = 100;
            float tmp2 = cropLeft;
            cropLeft = cropTop;
            cropTop = tmp - cropRight;
            cropRight = cropBottom;
            cropBottom = tmp - tmp2;
        }

        layoutCropRect();
    }

    public final float dpToPx(int dpVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    public ImageCropPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // At density 2 this gives a 36px radius, an 18px inset and a 54px minimum crop side.
        handleRadius = dpToPx(18);
        handleInset = (int) Math.ceil(handleRadius / 2.0f);
        minCropSize = handleRadius * 1.5f;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(dpToPx(2));

        darkBorderPaint = new Paint(borderPaint);
        darkBorderPaint.setStrokeWidth(dpToPx(1));
        darkBorderPaint.setColor(Color.parseColor("#2a2a2a"));

        circleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleBorderPaint.setStyle(Paint.Style.STROKE);
        circleBorderPaint.setColor(Color.parseColor("#80ff1744"));
        circleBorderPaint.setStrokeWidth(dpToPx(1));

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 100 of 255 on the default black colour gives the translucent dimming drawn outside
        // the crop.
        overlayPaint.setAlpha(100);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.argb(60, 0, 0, 0));
        handlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handlePaint.setStrokeWidth(BitmapCropper.pixelsFor(1));

        buildHandles();

        checkeredDrawable = getResources().getDrawable(DrawableIds.checkered_bg);
    }

    /**
     * Scales the image to the largest size that fits viewBounds with its aspect ratio kept, then
     * centres it. For example, viewBounds 1000×500 and image 100×100 give scale 5, a 500×500 box
     * centred horizontally, and cropLeft 20 maps to 100px right of its left edge.
     */
    public final void layoutCropRect() {
        if (viewBounds == null) return;

        float scaleFactor = Math.min((float) viewBounds.width() / imageWidth, (float) viewBounds.height() / imageHeight);
        float w = scaleFactor * imageWidth, h = scaleFactor * imageHeight;
        imageBounds = new RectF(0, 0, w, h);
        imageBounds.offset(viewBounds.centerX() - imageBounds.centerX(), viewBounds.centerY() - imageBounds.centerY());

        float left = imageBounds.left + imageBounds.width() * cropLeft / 100.0f;
        float top = imageBounds.top + imageBounds.height() * cropTop / 100.0f;
        float right = imageBounds.left + imageBounds.width() * cropRight / 100.0f;
        float bottom = imageBounds.top + imageBounds.height() * cropBottom / 100.0f;

        cropRect = new RectF(left, top, right, bottom);

        // This call also syncs the percentages back from the new cropRect, a round trip that
        // leaves them unchanged apart from clamping.
        updateDimensionsText();

        invalidate();
    }



    /**
     * Returns before syncing when there is no listener. The listener must be a CallbackDispatcher
     * whose target is an ImageCropperDialog, or the casts throw; cropSize must exist whenever
     * imageSize does.
     */
    public final void updateDimensionsText() {
        if (listener == null) return;
        syncCropFromRect();

        // After a quarter turn the crop width maps onto the image height
        int widthIndex = imageRotation / 90 % 2 != 0 ? 1 : 0;
        // With imageSize {4000, 3000}, rotation 90 and a crop 50% wide, cropSize[0] is 0.5 × 3000
        // = 1500; the int cast truncates.
        float w = cropRight - cropLeft, h = cropBottom - cropTop;

        ImageCropperDialog dialog = (ImageCropperDialog) ((CallbackDispatcher) listener).target;
        int[] imageSize = dialog.imageSize;
        if (imageSize != null) {
            int[] cropSize = dialog.cropSize;
            cropSize[0] = (int) (w / 100.0f * imageSize[widthIndex]);
            cropSize[1] = (int) (h / 100.0f * imageSize[widthIndex ^ 1]);
            dialog.newSizeIndicator.setText(dialog.cropSize[0] + " \u00d7 " + dialog.cropSize[1]);
        }
    }

    /**
     * Only the ratio of the arguments matters, and they shadow the fields. The crop becomes the
     * largest rectangle of that ratio inside imageBounds, centred: 500×500 bounds with 16×9 give
     * scale 31.25 and a 500×281.25 crop.
     */
    public final void resizeCropRect(int imageWidth, int imageHeight) {
        if (cropRect == null || imageBounds == null) return;

        float scaleFactor = Math.min(imageBounds.width() / imageWidth, imageBounds.height() / imageHeight);
        cropRect.set(
                0,
                0,
                scaleFactor * imageWidth,
                scaleFactor * imageHeight
        );

        cropRect.offset(
                imageBounds.centerX() - cropRect.centerX(),
                imageBounds.centerY() - cropRect.centerY()
        );

        syncCropFromRect();
        updateDimensionsText();
        // Hiding the guides removes the edge-midpoint handles, leaving only corners, and also
        // triggers the redraw.
        setGuidesHidden(true);
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by half the handle radius leaves room for handles drawn on the image's outer
        // edge; imageBounds is not recomputed here, so layoutCropRect must run afterwards.
        viewBounds = new Rect(0, 0, w, h);
        viewBounds.inset(handleInset, handleInset);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewBounds == null || imageBounds == null) return;
        if(bitmap== null || bitmap.isRecycled()) return;

        if (checkeredDrawable != null) {
            // Rounding inward (ceil on left and top, floor on right and bottom) keeps the
            // checkered background inside the image box.
            checkeredDrawable.setBounds(new Rect(
                    (int) Math.ceil(imageBounds.left),
                    (int) Math.ceil(imageBounds.top),
                    (int) Math.floor(imageBounds.right),
                    (int) Math.floor(imageBounds.bottom)
            ));
            checkeredDrawable.draw(canvas);
        }

        // Rotate the imageBounds and the bitmap
        canvas.save();
        // For 90 or 270 degrees the rotated box has width and height swapped, so the unrotated
        // bitmap drawn into it fills imageBounds exactly once the canvas rotation turns it
        // upright.
        RectF rotateBounds = new RectF(imageBounds);
        Matrix matrix = new Matrix();
        matrix.setRotate(imageRotation, imageBounds.centerX(), imageBounds.centerY());
        matrix.mapRect(rotateBounds);
        // Scaling before rotating means each point is rotated first and then mirrored about the
        // image centre.
        canvas.scale(
                flipHorizontal ? -1 : 1,
                flipVertical ? -1 : 1,
                imageBounds.centerX(),
                imageBounds.centerY()
        );
        canvas.rotate(imageRotation, imageBounds.centerX(), imageBounds.centerY());
        canvas.drawBitmap(bitmap, null, rotateBounds, bitmapPaint);
        canvas.restore();

        if (cropRect == null) return;

        Path path = new Path();

        // The outer rectangle is clockwise and the crop shape counter-clockwise, so under the
        // default winding fill the crop becomes a hole and only the surrounding area is dimmed.
        path.addRect(imageBounds, Path.Direction.CW);

        if (!circleCrop) {
            path.addRect(cropRect, Path.Direction.CCW);
        } else {
            path.addOval(cropRect, Path.Direction.CCW);
        }
        canvas.drawPath(path, overlayPaint);

        Paint bp = darkBorder ? darkBorderPaint : borderPaint;

        if (!circleCrop) {
            RectF x = cropRect;

            float oldStrokeWidth = bp.getStrokeWidth();
            // The border paint is shared, so its width is narrowed for the thirds grid and
            // restored right after.
            bp.setStrokeWidth(dpToPx(1));

            // Grid lines at one and two thirds of each side are skipped on an axis whose third is
            // 10px or less.
            float xd = x.width() / 3, yd = x.height() / 3;
            if (xd > 10.0f) {
                for (float X = xd; X < x.width(); X += xd) {
                    canvas.drawLine(X + cropRect.left, x.top, X + cropRect.left, x.bottom, bp);
                }
            }
            if (yd > 10.0f) {
                for (float Y = yd; Y < x.height(); Y += yd) {
                    canvas.drawLine(x.left, Y + cropRect.top, x.right, Y + cropRect.top, bp);
                }
            }

            bp.setStrokeWidth(oldStrokeWidth);
        } else {
            canvas.drawOval(cropRect, circleBorderPaint);
        }
        // The rectangle outline is drawn in circle mode too, around the oval.
        canvas.drawRect(cropRect, bp);

        // Handles are always filled with the light border paint, even when darkBorder picks the
        // dark outline; its style is put back afterwards.
        Paint p = borderPaint;
        Paint.Style style = p.getStyle();
        p.setStyle(Paint.Style.FILL);

        for (PointF ha : handlePoints) {
            PointF ch = ha;

            float handleCenterX = cropRect.left + ch.x * cropRect.width();
            float handleCenterY = cropRect.top + ch.y * cropRect.height();
            PointF handleCenter = new PointF(handleCenterX, handleCenterY);

            // Edge-midpoint handles use a third of handleRadius and corners a half, e.g. 12px and
            // 18px for a 36px radius.
            float dr = ha.x == 0.5f || ha.y == 0.5f ? 3.0f : 2.0f;
            float handleRadius = this.handleRadius / dr;
            // The shadow paint fills and strokes, so it spreads past the white fill drawn at the
            // same radius and shows as a thin dark ring.
            canvas.drawCircle(handleCenter.x, handleCenter.y, handleRadius, handlePaint);

            canvas.drawCircle(handleCenter.x, handleCenter.y, handleRadius, p);
        }

        p.setStyle(style);
    }

    public final void setGuidesHidden(boolean hidden) {
        guidesHidden = hidden;
        if(hidden) {
            guideFlags.fourthOption = false;
            guideFlags.firstOption = false;
            guideFlags.secondOption = false;
            guideFlags.thirdOption = false;
        }
        else {
            guideFlags.fourthOption = true;
            guideFlags.firstOption = true;
            guideFlags.secondOption = true;
            guideFlags.thirdOption = true;
        }
        buildHandles();
        invalidate();
    }

    public final void buildHandles() {
        ArrayList<PointF> handles = handlePoints;

        handles.clear();

        // Handle positions are fractions of cropRect's width and height; onDraw and onTouchEvent
        // read every entry that way.
        if (guideFlags.firstOption) AnchorPoints.addPoint(0.5f, 0.0f, handles);
        if (guideFlags.secondOption) AnchorPoints.addPoint(1.0f, 0.5f, handles);
        if (guideFlags.thirdOption) AnchorPoints.addPoint(0.5f, 1.0f, handles);
        if (guideFlags.fourthOption) AnchorPoints.addPoint(0.0f, 0.5f, handles);

        // Corners
        handles.add(new PointF(0.0f, 0.0f));
        handles.add(new PointF(1.0f, 0.0f));
        handles.add(new PointF(1.0f, 1.0f));
        handles.add(new PointF(0.0f, 1.0f));
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false before any layout lets the touch pass on to other views.
        if (cropRect == null) return false;

        // Raw screen coordinates are used only for move deltas; view-local coordinates are used
        // for hit testing and edge positions.
        float xi = event.getRawX();
        float yi = event.getRawY();

        float x = event.getX(), y = event.getY();
        PointF p = new PointF(x, y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = xi;
                lastTouchY = yi;

                float touchSize = Math.min(cropRect.width(), cropRect.height());

                // Hit tolerance is 45% of the crop's shorter side, capped at twice handleRadius
                // and floored at handleRadius: radius 36 with a 100×60 crop gives min(72, 27) =
                // 27, raised to 36.
                float tol = Math.max(Math.min(handleRadius * 2.0f, touchSize * 0.45f), handleRadius);
                p = new PointF(x, y);

                ArrayList<PointF> ctrls = handlePoints;

                PointF closest = null;
                float dmin = Float.MAX_VALUE;
                boolean iscp = false;

                /* Search for control handle */
                for (PointF ch : ctrls) {
                    float handleCenterX = ch.x * cropRect.width();
                    float handleCenterY = ch.y * cropRect.height();
                    PointF handleCenter = new PointF(handleCenterX + cropRect.left, handleCenterY + cropRect.top);

                    // A handle with no 0.5 coordinate is a corner; on an exact distance tie a
                    // corner beats a midpoint handle.
                    boolean cp = (ch.x != 0.5f && ch.y != 0.5f);

                    float distX = handleCenter.x - p.x;
                    float distY = handleCenter.y - p.y;
                    float distanceFromHandle = (float) Math.sqrt(distY * distY + distX * distX);
                    if (distanceFromHandle > tol) continue;

                    if (distanceFromHandle < dmin || (distanceFromHandle == dmin && cp && !iscp)) {
                        closest = ch;
                        dmin = distanceFromHandle;
                        iscp = cp;
                    }
                }

                if (closest != null) {
                    PointF handle = closest;
                    touchedHandle = handle;
                    touchMode = 2;
                    return true;
                } else {
                    float touchAreaInset = handleRadius;
                    RectF insetRect = new RectF(cropRect);
                    // Grabbing the body counts up to handleRadius outside the crop edges.
                    insetRect.inset(-touchAreaInset, -touchAreaInset);
                    if (insetRect.contains(p.x, p.y)) {
                        touchMode = 3;
                        return true;
                    }
                    // A touch elsewhere is still consumed, but later moves in mode 1 change
                    // nothing.
                    touchMode = 1;
                    return true;
                }


            case MotionEvent.ACTION_MOVE:
                float dx = xi - lastTouchX;
                float dy = yi - lastTouchY;
                lastTouchX = xi;
                lastTouchY = yi;

                if (touchMode == 2 && touchedHandle != null) {
                    // A corner sets two of these flags and a midpoint handle sets one, because 0.5
                    // matches neither 0 nor 1.
                    boolean moveLeft = touchedHandle.x == 0;
                    boolean moveTop = touchedHandle.y == 0;
                    boolean moveRight = touchedHandle.x == 1;
                    boolean moveBottom = touchedHandle.y == 1;


                    float limX = clamp(event.getX(), imageBounds.left, imageBounds.right);
                    float limY = clamp(event.getY(), imageBounds.top, imageBounds.bottom);


                    // Each moved edge follows the finger, clamped to the image, and stays at least
                    // minCropSize from the opposite edge: right at 300, minCropSize 54 and finger
                    // at 280 give left = 246.
                    if (moveLeft) cropRect.left = Math.max(Math.min(limX, cropRect.right - minCropSize), imageBounds.left);
                    if (moveRight) cropRect.right = Math.min(Math.max(limX, cropRect.left + minCropSize), imageBounds.right);
                    if (moveTop) cropRect.top = Math.max(Math.min(limY, cropRect.bottom - minCropSize), imageBounds.top);
                    if (moveBottom) cropRect.bottom = Math.min(Math.max(limY, cropRect.top + minCropSize), imageBounds.bottom);


                    updateDimensionsText();
                    invalidate();
                } else if (touchMode == 3) {
                    // Raw screen deltas are divided by the zoom factor, which is 1 without a
                    // zoomWidget.
                    float f = getZoomFactor();
                    cropRect.offset(dx / f, dy / f);

                    boolean leftOverlap = cropRect.left < imageBounds.left;
                    boolean topOverlap = cropRect.top < imageBounds.top;
                    boolean rightOverlap = cropRect.right > imageBounds.right;
                    boolean bottomOverlap = cropRect.bottom > imageBounds.bottom;
                    boolean hasOverlap = leftOverlap || topOverlap || rightOverlap || bottomOverlap;

                    // An edge that ends up outside the image is pushed back while the size is
                    // kept; a crop wider or taller than the image on both sides is snapped to the
                    // image edges on that axis.
                    if (hasOverlap) {
                        float width = cropRect.width(), height = cropRect.height();
                        if (rightOverlap && leftOverlap) {
                            cropRect.left = imageBounds.left;
                            cropRect.right = imageBounds.right;
                        } else if (rightOverlap) {
                            cropRect.right = imageBounds.right;
                            cropRect.left = cropRect.right - width;
                        } else if (leftOverlap) {
                            cropRect.left = imageBounds.left;
                            cropRect.right = cropRect.left + width;
                        }

                        if (bottomOverlap && topOverlap) {
                            cropRect.top = imageBounds.top;
                            cropRect.bottom = imageBounds.bottom;
                        } else if (bottomOverlap) {
                            cropRect.bottom = imageBounds.bottom;
                            cropRect.top = cropRect.bottom - height;
                        } else if (topOverlap) {
                            cropRect.top = imageBounds.top;
                            cropRect.bottom = cropRect.top + height;
                        }
                    }

                    // Body drags do not sync the percentages, so they stay stale until the next
                    // syncCropFromRect call, for example from getCropBounds.
                    invalidate();
                }

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the mode ensures that a later move without a new down event neither
                // resizes nor drags.
                touchedHandle = null;
                touchMode = 1;
                lastTouchX = xi;
                lastTouchY = yi;
                return true;
        }
        return true;
    }



    /**
     * Inverse of layoutCropRect. A NullPointerException before layout is swallowed and leaves the
     * percentages unchanged; float division by a zero-width imageBounds does not throw.
     */
    public final void syncCropFromRect() {
        try {
            cropLeft = clamp(100 * (cropRect.left - imageBounds.left) / imageBounds.width(), 0, 100);
            cropTop = clamp(100 * (cropRect.top - imageBounds.top) / imageBounds.height(), 0, 100);
            cropRight = clamp(100 * (cropRect.right - imageBounds.left) / imageBounds.width(), 0, 100);
            cropBottom = clamp(100 * (cropRect.bottom - imageBounds.top) / imageBounds.height(), 0, 100);
        } catch (Exception | Error ignored) {
        }
    }

    public RectF getCropBounds() {
        if (cropRect == null) return null;
        syncCropFromRect();
        // With imageRotation 90, the displayed (50, 20, 90, 60) goes through applyFlips and, with
        // no flips, turns back to (20, 10, 60, 50).
        RectF cropBounds = new RectF(cropLeft, cropTop, cropRight, cropBottom);
        BitmapCropper.applyFlips(cropBounds, flipHorizontal, flipVertical);
        rotateRect(imageRotation * -1, cropBounds);
        return cropBounds;
    }

    /**
     * Rotates a rectangle held in a 100×100 percentage frame in quarter turns: positive values use
     * the same clockwise remap as rotateCrop and negative ones its inverse. Step count is
     * |rotation % 360| / 90, rounded up, so -270 gives three counter-clockwise steps and 45 gives
     * one.
     */
    public static void rotateRect(int rotation, RectF rect) {
        if (rotation == 0) return;

        boolean rotationDirection = (rotation > 0 ? 1 : 0) == 1;
        rotation = Math.abs(rotation % 360);

        while (rotation > 0) {
            if (rotationDirection) {
                float newRight = rect.top;
                rect.top = rect.left;
                rect.left = 100 - rect.bottom;
                rect.bottom = rect.right;
                rect.right = 100 - newRight;
            } else {
                float oldLeft = rect.left;
                rect.left = rect.top;
                rect.top = 100 - rect.right;
                rect.right = rect.bottom;
                rect.bottom = 100 - oldLeft;
            }

            rotation -= 90;
        }
    }

    public int getImageRotation() {
        return imageRotation;
    }

    public float getZoomFactor() {
        return zoomWidget != null ? zoomWidget.getZoomFactor() :  1;
    }

    public void setZoomWidget(ZoomWidget zoomWidget) {
        this.zoomWidget = zoomWidget;
    }
}
