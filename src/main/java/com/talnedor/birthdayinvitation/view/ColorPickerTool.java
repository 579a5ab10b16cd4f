package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.editor.element.EffectRenderer;

/**
 * Eyedropper over the canvas for "remove colour": a point the user drags inside the selected
 * sticker's bounds; the colour under it is read from a snapshot of the views below.
 */
public class ColorPickerTool extends View {
    public final Point pickPoint = new Point();
    public RectF stickerBounds = new RectF();
    public EffectRenderer targetSticker;
    public int pickedColor = Color.TRANSPARENT;
    public Bitmap snapshot;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerTool(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    public int getPickedColor() {
        return pickedColor;
    }

    /** The colour of the parent's content at (x, y) in this view's coordinates. */
    public int sampleColorAt(int x, int y) {
        View parent = (View) getParent();
        if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0) return pickedColor;
        if (snapshot == null) {
            // Drawn once per picking session, without this overlay in it.
            int visibility = getVisibility();
            setVisibility(INVISIBLE);
            snapshot = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
            parent.draw(new Canvas(snapshot));
            setVisibility(visibility);
        }
        int px = Math.max(0, Math.min(snapshot.getWidth() - 1, x));
        int py = Math.max(0, Math.min(snapshot.getHeight() - 1, y));
        return snapshot.getPixel(px, py);
    }

    public void stopPicking() {
        if (targetSticker != null && targetSticker.owner != null) targetSticker.owner.setPickingMode(false);
        targetSticker = null;
        if (snapshot != null) {
            snapshot.recycle();
            snapshot = null;
        }
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(stickerBounds.left, Math.min(stickerBounds.right, event.getX()));
        float y = Math.max(stickerBounds.top, Math.min(stickerBounds.bottom, event.getY()));
        pickPoint.set((int) x, (int) y);
        pickedColor = sampleColorAt(pickPoint.x, pickPoint.y);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 22 * density;
        // A loupe above the finger shows the colour under the point.
        float cy = pickPoint.y - radius * 2;
        fillPaint.setColor(pickedColor);
        canvas.drawCircle(pickPoint.x, cy, radius, fillPaint);
        canvas.drawCircle(pickPoint.x, cy, radius, ringPaint);
        canvas.drawCircle(pickPoint.x, pickPoint.y, 4 * density, ringPaint);
    }
}
