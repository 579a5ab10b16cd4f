/*
 * Shows a picture in a collage slot through its image matrix: once it has a size it center-crops
 * the drawable, then a one-finger drag pans and a two-finger pinch scales around the pinch
 * midpoint. Each gesture copies matrix into savedMatrix at its start, and every move rebuilds
 * matrix from that snapshot plus the total offset or ratio since then, so small per-move errors
 * don't add up. mode tracks the gesture as 0 idle, 1 drag or 2 pinch. fitted limits the
 * center-crop to one run, so later size changes keep the user's adjustment.
 */
package com.talnedor.birthdayinvitation.collage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.internal.measurement.a2_2;

/**
 * ImageView inside a collage slot: drag to pan, pinch to zoom via the image matrix.
 */
public class SlotAdjustImageView extends AppCompatImageView {

    /**
     * The live transform passed to setImageMatrix; savedMatrix is its snapshot at gesture start.
     */
    public final Matrix matrix = new Matrix();
    public final Matrix savedMatrix = new Matrix();

    public int mode = 0;
    public float startX, startY;
    public float oldDist = 1f;
    public float midX, midY;
    /**
     * Once true, fitImage does nothing; setting it back to false lets the next call crop again.
     */
    public boolean fitted = false;

    public SlotAdjustImageView(Context context) {
        super(context);
        // MATRIX scale type makes ImageView draw with the image matrix instead of its own scaling.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    public SlotAdjustImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    public SlotAdjustImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This only fires when the size changes, so if the drawable is set after the view is
        // sized, fitImage has to be called then for the crop to apply.
        fitImage();
    }

    public final void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int viewW = getWidth();
        int viewH = getHeight();
        int imgW = drawable.getIntrinsicWidth();
        int imgH = drawable.getIntrinsicHeight();

        // Width and height are zero before layout, and a drawable with no intrinsic size reports
        // -1; either case would give a useless scale.
        if (viewW <= 0 || viewH <= 0 || imgW <= 0 || imgH <= 0) {
            return;
        }

        if (!fitted) {
            // Center-crop: scale so the image fills the view entirely
            float scale = Math.max((float) viewW / imgW, (float) viewH / imgH);
            float dx = a2_2.e((float) imgW, scale, (float) viewW, 2f);
            // Example: view 300x200 and image 600x600 give scale max(0.5, 0.333) = 0.5, so the
            // image becomes 300x300; dy = (200 - 300) / 2 = -50 moves it up by half the overflow
            // to center the crop vertically.
            float dy = (viewH - imgH * scale) / 2f;
            // reset clears earlier transforms; translating after scaling keeps the offset in view
            // pixels.
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
            fitted = true;
        }
    }

    /**
     * Multi-touch distance between the first two pointers.
     */
    public static float pointerDistance(@NonNull MotionEvent event) {
        // Fewer than two pointers yields 0, which the callers' 10-pixel checks treat as too close.
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = pointerDistance(event);
                // Below 10 pixels the fingers nearly coincide and newDist / oldDist would jump
                // wildly, so mode is left as it was.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; the remaining finger does nothing until
                // a fresh ACTION_DOWN.
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (mode == 2 && event.getPointerCount() >= 2) {
                    float newDist = pointerDistance(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: oldDist 100 and newDist 150 give 1.5 times the snapshot,
                        // centered on the midpoint fixed when the pinch began.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, midX, midY);
                    }
                }
                // Applied on every move, even in mode 0 when matrix has not changed.
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here; with no drawable,
        // returning false above lets touches go to the parent.
        return true;
    }

}
