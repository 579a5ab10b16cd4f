/*
 * A horizontal ruler that turns finger drags into an integer value between minValue and maxValue,
 * one step per tickSpacing pixels. onTouchEvent builds up drag distance, converts it to whole
 * ticks, clamps and stores the value, then redraws. onDraw keeps the current value under a fixed
 * center needle and lays ticks out around it. Touch changes and setValue both report to the
 * listener's onValueChanged, passing true for touch and false for calls from code.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bumptech.glide.g_2;

import app.questions.QuestionsHost;

import app.res.ColorResources;


public class RulerValuePicker extends View {

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public QuestionsHost listener;
    public int minValue = 0;
    public int maxValue = 100;
    public int value = 0;
    /**
     * Field initializers run in textual order, so density must stay above tickSpacing, which would
     * otherwise be computed from zero.
     */
    public final float density = getResources().getDisplayMetrics().density;
    public final float tickSpacing = 6f * density;
    public float lastTouchX;
    public boolean dragging;
    /**
     * Holds drag distance not yet turned into whole ticks, so slow drags still add up to steps.
     */
    public float scrollRemainder = 0f;
    public final int touchSlop;

    public RulerValuePicker(Context context) {
        this(context, null);
    }

    public RulerValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFAAAAAA);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStrokeCap(Paint.Cap.BUTT);

        centerPaint.setColor(g_2.h(context, ColorResources.dark_brown));
        centerPaint.setStrokeWidth(2 * density);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getValue() {
        return value;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float centerX = w / 2f;

        // Ticks that fit from the center to one edge, plus one for a partly visible edge tick;
        // e.g. width 300 and spacing 18 give ceil(8.33) + 1 = 10.
        int totalValues = (int) Math.ceil(centerX / tickSpacing) + 1;

        // Every tenth value gets a full-height tick, the rest half height
        for (int offset = -totalValues; offset <= totalValues; offset++) {
            int v = value + offset;
            if (v < minValue || v > maxValue) continue;

            float x = centerX + offset * tickSpacing;
            if (x < 0 || x > w) continue;

            float tickHeight = (v % 10 == 0) ? h : h * 0.5f;

            canvas.drawLine(x, 0, x, tickHeight, linePaint);
        }

        canvas.drawLine(centerX, 0, centerX, h, centerPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                dragging = false;
                scrollRemainder = 0f;
                // Stops an enclosing container from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;

                // Moves below touchSlop are ignored until a drag starts; after that every move
                // counts.
                if (dragging || Math.abs(dx) >= touchSlop) {
                    dragging = true;
                    lastTouchX = event.getX();
                    // Negated so dragging left raises the value, like a ruler sliding under the
                    // needle.
                    scrollRemainder += -dx;
                    // The cast truncates toward zero, so the remainder keeps its sign; with
                    // spacing 18, 40 gives 2 ticks and leaves 4, and -40 gives -2 and leaves -4.
                    int ticks = (int) (scrollRemainder / tickSpacing);
                    if (ticks != 0) {
                        scrollRemainder -= ticks * tickSpacing;
                        int newVal = value + ticks;
                        // The remainder is already spent, so pushing past either end is dropped
                        // rather than saved.
                        newVal = Math.max(minValue, Math.min(maxValue, newVal));
                        if (newVal != value) {
                            value = newVal;
                            invalidate();
                            if (listener != null) ((QuestionsHost) listener).onValueChanged(value, true);
                        }
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                scrollRemainder = 0f;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setNeedleColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setOnValueChangeListener(QuestionsHost listener) {
        this.listener = listener;
    }

    public void setValue(int newValue) {
        // Out-of-range input is clamped, and the listener hears only real changes.
        newValue = Math.max(minValue, Math.min(maxValue, newValue));
        if (newValue != value) {
            value = newValue;
            invalidate();
            if (listener != null) ((QuestionsHost) listener).onValueChanged(value, false);
        }
    }
}
