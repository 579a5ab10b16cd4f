/*
 * A FrameLayout that centres a 120 dp square SeekArc. The three constructors adapt an IntConsumer,
 * a SliderProgressListener or an OnProgressChangeListener to the arc's listener. SeekArc keeps its
 * progress within 0..359. Each touch event becomes the angle of the touch point around the view's
 * centre, and the listener hears it with fromUser true. onDraw draws the track, a progress arc
 * from the top and a thumb at the progress angle.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.erase.SliderProgressListener;

import java.util.function.IntConsumer;

/**
 * Angle control: a round dial (SeekArc) for 0..360 degrees, centred in a row of the option panel.
 * The listener hears every change made by dragging.
 */
public class seekArc_ui extends FrameLayout {

    /** Change listener that is also told which dial moved and whether the user moved it. */
    public interface OnProgressChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);
    }

    public final SeekArc arc;

    public seekArc_ui(Context context, int progress, IntConsumer listener) {
        // The IntConsumer form passes on only the value and drops the dial and the fromUser flag.
        this(context, progress, (seekArc, value, fromUser) -> listener.accept(value));
    }

    public seekArc_ui(Context context, int progress, SliderProgressListener listener) {
        this(context, progress, (seekArc, value, fromUser) -> listener.onProgressChanged(value, fromUser));
        // The field is set after the delegated constructor returns. Only this form is told when a
        // drag starts.
        arc.startListener = listener;
    }

    public seekArc_ui(Context context, int progress, OnProgressChangeListener listener) {
        super(context);
        arc = new SeekArc(context);
        arc.listener = listener;
        // The starting value goes through the same normalisation, and no listener is called for
        // it.
        arc.setProgress(progress);
        int size = Math.round(120 * getResources().getDisplayMetrics().density);
        addView(arc, new LayoutParams(size, size, Gravity.CENTER));
    }

    public SeekArc getArc() {
        return arc;
    }

    public void setAccessibilityLabel(String label) {
        arc.setContentDescription(label);
    }

    /** The dial: 0 degrees at the top, growing clockwise. */
    public static class SeekArc extends View {
        public int progress;
        public OnProgressChangeListener listener;
        public SliderProgressListener startListener;
        /** A scrolling parent that must not take over the touch while the dial is dragged. */
        public View ignoreTouchFor;
        public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final RectF oval = new RectF();

        public SeekArc(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(4 * density);
            trackPaint.setColor(0xFFDDDDDD);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(4 * density);
            progressPaint.setColor(0xFF7C4DFF);
            thumbPaint.setColor(0xFF7C4DFF);
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            // Wraps any int into 0..359. For example, -90 becomes (-90 + 360) % 360 = 270, 360
            // becomes 0, and 725 becomes 5.
            this.progress = ((progress % 360) + 360) % 360;
            invalidate();
        }

        public void setIgnoreTouchFor(View view) {
            ignoreTouchFor = view;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the first event of a gesture stops the parent from intercepting and tells
            // startListener the drag began.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (ignoreTouchFor instanceof ViewGroup) {
                    ((ViewGroup) ignoreTouchFor).requestDisallowInterceptTouchEvent(true);
                }
                if (startListener != null) startListener.onStartTrackingTouch();
            }
            // atan2 takes the horizontal offset first and the upward offset second, so straight up
            // is 0 and the angle grows clockwise. A touch level with the centre on the right gives
            // 90; on the left it gives -90, which setProgress turns into 270.
            double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
            setProgress((int) Math.round(angle));
            // This fires for every event of the gesture, including the release, even when the
            // rounded angle has not changed.
            if (listener != null) listener.onProgressChanged(this, progress, true);
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            float inset = 10 * density;
            // The 10 dp inset keeps the 4 dp stroke and the 7 dp thumb inside the view's bounds.
            oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawOval(oval, trackPaint);
            // Canvas angles start at three o'clock, so -90 moves the start to the top, and the
            // sweep equals the progress in degrees.
            canvas.drawArc(oval, -90, progress, false, progressPaint);
            // The same -90 shift puts the thumb at the end of the arc. Progress 90 gives 0
            // radians, which is the right edge of the oval.
            double radians = Math.toRadians(progress - 90);
            // Only the width is used, which matches the square size given to the dial.
            float radius = oval.width() / 2f;
            canvas.drawCircle((float) (oval.centerX() + radius * Math.cos(radians)),
                    (float) (oval.centerY() + radius * Math.sin(radians)), 7 * density, thumbPaint);
        }
    }
}
