/*
 * Custom view holding three anti-aliased paints set up for centered subpixel text, one of them
 * configured as a round-joined stroke. Each constructor runs initPaints, so every way of creating
 * the view gets the same setup, and setStyle requests a redraw.
 */
package com.talnedor.birthdayinvitation.editor.textstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.editor.element.TextStyle;

public final class TextStylePreviewView extends View {

    /**
     * The flag value 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint fillPaint = new Paint(1);

    public final Paint strokePaint = new Paint(1);

    public final Paint textPaint = new Paint(1);

    public TextStylePreviewView(Context context) {
        super(context);
        initPaints();
    }

    public final void initPaints() {
        Paint.Align align = Paint.Align.CENTER;
        fillPaint.setTextAlign(align);
        fillPaint.setSubpixelText(true);
        strokePaint.setTextAlign(align);
        strokePaint.setSubpixelText(true);
        // A round join and cap keep the outline smooth at sharp glyph corners and stroke ends,
        // instead of producing mitred spikes.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(align);
        textPaint.setSubpixelText(true);
    }

    public void setStyle(TextStyle style) {
        this.invalidate();
    }

    public TextStylePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TextStylePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public final void onDraw(Canvas canvas) {}
}
