/*
 * Draws a small element-type icon scaled to its bounds. Every inset, the stroke width and the dash
 * lengths are fractions of unit, the shorter side of the bounds. The dashed variant ignores the
 * type and draws a dashed frame around a filled square in its upper-left quarter. Otherwise the
 * type string picks an outline shape, a framed dot, a letter T, or, for any unmatched type, a
 * curve between two filled squares. One Paint is shared by all branches, so each branch sets the
 * style it needs before it draws.
 */
package editor.shape.panels;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Small vector icon for an element type; the dashed variant draws a dashed frame. */
public final class ShapeIconDrawable extends Drawable {
    public final Paint paint;
    public final String type;
    public final boolean dashed;
    public final int color;

    public ShapeIconDrawable(int color, String type, boolean dashed) {
        this.dashed = dashed;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A null type becomes the empty string because switching on a null String throws
        // NullPointerException; the empty string falls to the default icon.
        this.type = type == null ? "" : type;
        this.color = color;
        paint.setColor(color);
    }

    @Override public void draw(Canvas canvas) {
        Rect rect = getBounds();
        float width = rect.width();
        float height = rect.height();
        float centerX = rect.exactCenterX();
        float centerY = rect.exactCenterY();
        float unit = Math.min(width, height);
        paint.setColor(color);
        // Example: 24 by 32 px bounds give unit 24 and a 2.64 px stroke. Below about 9 px of unit,
        // the 1 px floor applies.
        paint.setStrokeWidth(Math.max(1f, unit * 0.11f));

        if (dashed) {
            paint.setStyle(Paint.Style.STROKE);
            // Dashes are 16% of unit on and 12% off, which is 3.84 px and 2.88 px for a unit of
            // 24.
            paint.setPathEffect(new DashPathEffect(new float[]{unit * 0.16f, unit * 0.12f}, 0));
            canvas.drawRect(rect.left + unit * 0.1f, rect.top + unit * 0.1f,
                    rect.right - unit * 0.1f, rect.bottom - unit * 0.1f, paint);
            // The dash effect is cleared before the fill so that it does not break up the inner
            // square.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect.left + unit * 0.26f, rect.top + unit * 0.26f,
                    centerX + unit * 0.02f, centerY + unit * 0.02f, paint);
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        // Stroke is the starting style for the outline shapes; the branches that fill switch the
        // style themselves.
        switch (type) {
            case "rect":
                canvas.drawRect(rect.left + unit * 0.14f, rect.top + unit * 0.18f,
                        rect.right - unit * 0.14f, rect.bottom - unit * 0.18f, paint);
                break;
            case "ellipse":
            case "circle":
                canvas.drawOval(rect.left + unit * 0.12f, rect.top + unit * 0.18f,
                        rect.right - unit * 0.12f, rect.bottom - unit * 0.18f, paint);
                break;
            case "line":
            case "polyline":
                canvas.drawLine(rect.left + unit * 0.14f, rect.bottom - unit * 0.20f,
                        rect.right - unit * 0.14f, rect.top + unit * 0.20f, paint);
                break;
            case "image":
                canvas.drawRect(rect.left + unit * 0.12f, rect.top + unit * 0.18f,
                        rect.right - unit * 0.12f, rect.bottom - unit * 0.18f, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX - unit * 0.16f, centerY - unit * 0.10f, unit * 0.09f, paint);
                break;
            case "text":
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(unit * 0.9f);
                paint.setTextAlign(Paint.Align.CENTER);
                // The baseline sits a third of unit below the center, so at a text size of 0.9
                // unit the capital's body lands roughly centered vertically.
                canvas.drawText("T", centerX, centerY + unit * 0.33f, paint);
                break;
            default:
                // A new Path is built on every draw. It runs from lower left to upper right, with
                // both control points near the horizontal center, which makes an S-shaped curve.
                Path path = new Path();
                path.moveTo(rect.left + unit * 0.14f, rect.bottom - unit * 0.20f);
                path.cubicTo(centerX - unit * 0.05f, rect.bottom - unit * 0.20f,
                        centerX + unit * 0.05f, rect.top + unit * 0.20f,
                        rect.right - unit * 0.14f, rect.top + unit * 0.20f);
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.FILL);
                // The two filled squares sit on the curve's end points, lower left and upper
                // right.
                canvas.drawRect(rect.left + unit * 0.02f, rect.bottom - unit * 0.34f,
                        rect.left + unit * 0.26f, rect.bottom - unit * 0.08f, paint);
                canvas.drawRect(rect.right - unit * 0.26f, rect.top + unit * 0.08f,
                        rect.right - unit * 0.02f, rect.top + unit * 0.34f, paint);
                break;
        }
    }

    @Override public void setAlpha(int alpha) { }
    @Override public void setColorFilter(ColorFilter colorFilter) { }
    /**
     * Reported as translucent because the icon leaves most of its bounds unpainted.
     */
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
