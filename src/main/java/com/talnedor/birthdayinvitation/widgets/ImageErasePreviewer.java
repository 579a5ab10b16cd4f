/*
 * Draws a circular magnifier in one corner of the view showing the image region around a point
 * being edited. Callers assign bitmap, previewBounds and the offsets. draw renders that region
 * through a scaled BitmapShader, picks overlay colors from the sampled pixel, then clears bitmap
 * and previewBounds, so they must be assigned again for each frame that should show the preview.
 * onSizeChanged places the two possible centers at opposite corners, and onInterceptTouchEvent
 * switches corners when a touch lands on the current one.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.security.SecureRandom;

import app.colorpicker.DisplayUtils;

import app.colorpicker.MaskModeListener;

/**
 * Shows a magnified preview of an area of the image that is being edited
 */
public class ImageErasePreviewer extends FrameLayout implements MaskModeListener {
    public final float circleRadius = DisplayUtils.dpToPx(40);
    public final float padding = DisplayUtils.dpToPx(6);

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float scale = ImageEraseView.defaultHandleRadius;
    public Bitmap bitmap;
    public RectF previewBounds;
    public float offsetX;
    public float offsetY;
    /**
     * Index 0 is the top-left center and index 1 the bottom-right one; secondHandleActive being
     * true selects index 0.
     */
    public final PointF[] handles = new PointF[]{new PointF(), new PointF()};
    public boolean secondHandleActive = true;
    public final float dotRadius = DisplayUtils.dpToPx(1);

    public ImageErasePreviewer(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(5));
        borderPaint.setColor(Color.WHITE);

        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.argb(100, 0, 0, 0));
        shadowPaint.setStrokeWidth(DisplayUtils.dpToPx(7));

        fillPaint.setColor(Color.argb(150, 255, 255, 255));
        // Clearing this flag makes the framework call draw for this layout, which the magnifier
        // depends on.
        setWillNotDraw(false);
    }

    public ImageErasePreviewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(5));
        borderPaint.setColor(Color.WHITE);

        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.argb(100, 0, 0, 0));
        shadowPaint.setStrokeWidth(DisplayUtils.dpToPx(7));

        fillPaint.setColor(Color.argb(150, 255, 255, 255));

        setWillNotDraw(false);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (isInEditMode()) {
            return;
        }

        SecureRandom random = DisplayUtils.random;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && previewBounds != null) {
            // rs converts bitmap pixels to previewBounds units, and r is the magnification. The
            // matrix maps a bitmap point p to r * (rs * p - offset), so the point under the offset
            // lands at the circle center. For example, a 1000 px wide bitmap shown 500 px wide
            // gives rs 0.5, and an offsetX of 100 centers bitmap column 200.
            float rs = previewBounds.width() / bitmap.getWidth();
            float r = circleRadius / scale;

            Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.preScale(rs, rs);
            matrix.preTranslate(-offsetX / rs, -offsetY / rs);
            matrix.postScale(r, r);
            shader.setLocalMatrix(matrix);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            paint.setShader(shader);

            canvas.save();

            int index = secondHandleActive ? 1 : 0;

            // index ^= 1 flips before use, so secondHandleActive true draws at handles[0] and
            // false at handles[1], the same handle the touch check tests.
            canvas.translate(handles[index ^= 1].x, handles[index].y);

            canvas.drawCircle(0, 0, circleRadius, paint);
            canvas.drawCircle(0, 0, circleRadius, shadowPaint);
            canvas.drawCircle(0, 0, circleRadius, borderPaint);

            /*
             * We want to determine if this view is a light view or dark view, we do that by
             * sampling the bitmap. A fully transparent pixel is treated as black.
             */
            int x = Math.max(0, Math.min((int) (offsetX / rs), bitmap.getWidth() - 1));
            int y = Math.max(0, Math.min((int) (offsetY / rs), bitmap.getHeight() - 1));
            // Samples the bitmap pixel that sits at the circle center, clamped into the bitmap so
            // offsets outside it cannot go out of range.
            int pixel = bitmap.getPixel(x, y);
            if (Color.alpha(pixel) == 0)
                pixel = Color.rgb(0, 0, 0);

            // calculate the brightness
            float r1 = Color.red(pixel) * 0.299f;
            float g = Color.green(pixel) * 0.587f;
            float b = Color.blue(pixel) * 0.114f;

            // For an opaque white pixel the weighted sum is 255, which is above 186, so the
            // overlay is dark gray; a transparent pixel counts as black, sums to 0 and gives
            // white.
            int color = r1 + g + b > 186 ? Color.DKGRAY : Color.WHITE;
            fillPaint.setColor(color);
            // semi-transparent inner circle
            fillPaint.setAlpha(150);
            canvas.drawCircle(0, 0, circleRadius * 0.5f, fillPaint);

            // opaque dot in the inverse color at the center
            fillPaint.setColor(Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color),
                    255 - Color.blue(color)));
            // The center dot uses the RGB inverse of the overlay color, so a white overlay gets a
            // black dot, made fully opaque here.
            fillPaint.setAlpha(255);
            canvas.drawCircle(0, 0, dotRadius, fillPaint);

            canvas.restore();
            bitmap = null;
            previewBounds = null;
        }
    }

    /**
     * Moves the previewer to the other corner when the touch comes near the corner
     * where it is currently shown
     *
     * @param ev The motion event to check
     * @return Always false, touches are never intercepted
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int index = secondHandleActive ? 0 : 1;
        float distX = Math.abs(handles[index].x - ev.getX());
        float distY = Math.abs(handles[!secondHandleActive ? 1 : 0].y - ev.getY());
        // Both axes must fall within circleRadius of the current center, which makes this a square
        // test around the circle.
        if (distX < circleRadius && distY < circleRadius) {
            secondHandleActive = !secondHandleActive;
        }

        return false;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by padding plus circleRadius keeps the whole circle inside the view. For
        // example, if those are 18 and 120 px on a 1080 px wide view, the second center's x is
        // 942.
        handles[0].set(padding + circleRadius, padding + circleRadius);
        handles[1].set(w - (padding + circleRadius), h - (padding + circleRadius));
    }
}
