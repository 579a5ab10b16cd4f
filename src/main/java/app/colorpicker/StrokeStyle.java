package app.colorpicker;

import android.graphics.Paint;

// Plain holder for stroke style values
public final class StrokeStyle {
    /**
     * Plain data with no defaults: numbers start at 0, and the gradients and cap start null.
     */
    public int color;
    public int width;
    public int mode;
    public GradientSpec gradientStart;
    public GradientSpec gradientEnd;
    public int flags;
    public int count;
    // Cap like Paint.Cap.{BUTT, ROUND, SQUARE}
    public Paint.Cap cap;
}
