/*
 * Keeps a black, centred, anti-aliased text paint and redraws when a ShadowPreset is passed in;
 * the drawing itself is left to the base View.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.editor.element.ShadowPreset;

public class ShadowPreviewView extends View {

    public Paint paint;

    public ShadowPreviewView(Context context) {
        super(context);
        initPaint();
    }

    public ShadowPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        new Paint(Paint.ANTI_ALIAS_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Paint.setTextSize takes pixels, so 20 is in pixels.
        paint.setTextSize(20f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setPreset(ShadowPreset preset) {
        invalidate();
    }
}
