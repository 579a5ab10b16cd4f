package app.colorpicker;

import android.graphics.Paint;

/**
 * Fill, stroke and shadow of the shape being drawn in ShapeCreatorView. Alphas run 0..255; a type
 * is the UnifiedColorSelector fill type (colour or gradient).
 */
public final class ShapeProperties {
    public int fillType;
    public int fillColor;
    public int fillAlpha;
    public GradientSpec fillGradient;
    public int strokeType;
    public int strokeColor;
    public int strokeAlpha;
    public int strokeWidth;
    public Paint.Cap strokeCap;
    public GradientSpec strokeGradient;
    public int shadowBlur;
}
