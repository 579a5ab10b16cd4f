package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom view that draws a filled glassy semi-transparent circle
 * with an outer stroke whose thickness represents the blur radius.
 */
public class RadiusIndicator extends View {

    public Paint fillPaint;
    public Paint strokePaint;
    public float radius = 10f;
    public float blur = 0f;

    public float density;

    public RadiusIndicator(Context context) {
        super(context);
        initPaints(context);
    }

    public RadiusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RadiusIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        // Fill paint — semi-transparent white glass effect
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(180, 255, 255, 255)); // 70% white

        // Stroke paint — outer ring represents blur radius
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.argb(160, 255, 255, 255)); // 63% white
        strokePaint.setStrokeWidth(2f * density);

        // Render this view on a software layer
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // Outer stroke ring — thickness = blur radius
        if (blur > 0) {
            // This replaces the 2dp width set in initPaints and stays in effect for later draws.
            strokePaint.setStrokeWidth(blur);
            // Strokes are centred on the path, so this radius puts the ring's inner edge exactly
            // at the fill's edge. With radius 10 and blur 6 the ring spans 10 to 16.
            canvas.drawCircle(cx, cy, radius + blur / 2f, strokePaint);
        }

        // Inner glass fill
        canvas.drawCircle(cx, cy, radius, fillPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (80 * density);
        int w = resolveSize(size, widthMeasureSpec);
        int h = resolveSize(size, heightMeasureSpec);
        // Takes the smaller side so the view stays square and the circle fits. The default is
        // 80dp, so 160px at density 2, unless the parent allows less.
        int dim = Math.min(w, h);
        setMeasuredDimension(dim, dim);
    }

    public void setRadius(float r) {
        // Floored at 1px so zero or negative input still draws a visible dot.
        this.radius = Math.max(1f, r);
        invalidate();
    }

    public void setBlur(float b) {
        // Not clamped. Zero or negative skips the ring entirely.
        this.blur = b;
        invalidate();
    }
}
