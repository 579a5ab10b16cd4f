/*
 * Draws one picker cell: the shape's path is built for a centred square, filled with a diagonal
 * gradient from fillColor to secondColor, and the label is centred beneath it. The ShapePath is
 * made once in the constructor and asked for a path fitting the current bounds on every draw.
 */
package app.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.editor.element.ShapePath;
import app.editor.element.ShapeType;

/**
 * One cell of the shape picker: the shape filled with a two-colour gradient, its name below.
 */
public final class ShapeItemView extends View {
    public final ShapeType type;
    public final String label;
    public final int fillColor;
    public final int secondColor;
    public final ShapePath shape;
    public final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public ShapeItemView(Context context, ShapeType type, String label, int fillColor, int secondColor) {
        super(context);
        this.type = type;
        this.label = label;
        this.fillColor = fillColor;
        this.secondColor = secondColor;
        this.shape = new ShapePath(type, false);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 12 density-independent pixels in pixels, and onDraw reserves the
        // label's height from it.
        textPaint.setTextSize(12 * density);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Padding is 15% of the width; e.g. w 200, h 240 and text 24 px give a label band of 38.4,
        // so side = min(200, 201.6) − 60 = 140 and left = 30.
        float pad = w * 0.15f;
        float textSpace = textPaint.getTextSize() * 1.6f;
        // The shape fills a square above the label.
        float side = Math.min(w, h - textSpace) - 2 * pad;
        // A cell too small for its padding and label draws nothing, not even the label.
        if (side <= 0) return;
        float left = (w - side) / 2;
        bounds.set(left, pad, left + side, pad + side);
        // The gradient runs from the square's top-left to its bottom-right with its end colours
        // clamped; a new shader is made on each draw.
        shapePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom,
                fillColor, secondColor, Shader.TileMode.CLAMP));
        canvas.drawPath(shape.buildPath(bounds), shapePaint);
        // The baseline sits a third of the label band above the bottom edge.
        canvas.drawText(label, w / 2, h - textSpace / 3, textPaint);
    }
}
