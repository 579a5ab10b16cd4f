/*
 * Keeps the paint settings of one contour as plain public fields that callers read and write
 * directly, starting at full alphas, DEFAULT_STROKE_WIDTH, a round cap and unit scale. Only
 * setFillAlpha clamps its input; restoreFrom refills the fields from a Bundle and rebuilds both
 * gradients from their saved strings.
 */
package app.colorpicker;

import android.graphics.Paint;
import android.os.Bundle;

/**
 * Fill and stroke of one bezier contour, plus its scale, rotation, point count and closed flag.
 * Alphas run 0..255; a type is the UnifiedColorSelector fill type (colour or gradient).
 */
public final class BezierStyle {
    public static final int DEFAULT_STROKE_WIDTH = 2;

    public int fillType;
    public boolean fillEnabled;
    public int fillMode;
    public int fillColor;
    public int fillAlpha = 255;
    public GradientSpec fillGradient;
    public int strokeType;
    public int strokeMode;
    public int strokeColor;
    public int strokeAlpha = 255;
    public int strokeWidth = DEFAULT_STROKE_WIDTH;
    public Paint.Cap strokeCap = Paint.Cap.ROUND;
    public float strokeScale = 1.0f;
    public int strokeFlags;
    public GradientSpec strokeGradient;
    public float scale = 1.0f;
    public int rotation;
    public int pointCount;
    public boolean closedContour;

    public void setFillType(int fillType) {
        this.fillType = fillType;
    }

    public void setFillAlpha(int fillAlpha) {
        // Out-of-range input is pinned, so 300 stores 255 and -5 stores 0.
        this.fillAlpha = Math.max(0, Math.min(255, fillAlpha));
    }

    /** Reads back what BezierMaskPanel.saveState wrote for this contour; missing keys keep their value. */
    public void restoreFrom(Bundle b) {
        // fillEnabled, fillMode, strokeMode, strokeScale, strokeFlags and pointCount are not read
        // here and keep whatever they held.
        closedContour = b.getBoolean("closedContour", closedContour);
        fillType = b.getInt("fillType", fillType);
        fillColor = b.getInt("fillColor", fillColor);
        fillAlpha = b.getInt("fillAlpha", fillAlpha);
        strokeType = b.getInt("strokeType", strokeType);
        strokeColor = b.getInt("strokeColor", strokeColor);
        strokeAlpha = b.getInt("strokeAlpha", strokeAlpha);
        strokeWidth = b.getInt("strokeWidth", strokeWidth);
        String cap = b.getString("strokeCap");
        if (cap != null) {
            // valueOf needs an exact enum name such as ROUND, BUTT or SQUARE and throws
            // IllegalArgumentException for any other string.
            strokeCap = Paint.Cap.valueOf(cap);
        }
        scale = b.getFloat("scale", scale);
        rotation = b.getInt("rotation", rotation);
        String fill = b.getString("fillGradient");
        // Without a saved string the existing gradient object is kept, not cleared.
        if (fill != null) {
            fillGradient = new GradientSpec(fill);
        }
        String stroke = b.getString("strokeGradient");
        if (stroke != null) {
            strokeGradient = new GradientSpec(stroke);
        }
    }
}
