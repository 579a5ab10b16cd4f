/*
 * Mutable style record bundling stroke width, fill flag, color, bounds, a CustomPathData and a
 * dirty flag.
 */
package app.svg;

import android.graphics.RectF;

import com.talnedor.birthdayinvitation.inapp.CustomPathData;

public final class PathStyle {
    public boolean dirty;
    public CustomPathData paint;
    public float strokeWidth;
    public boolean filled;
    public int color;
    public RectF bounds;

    public PathStyle(float strokeWidth, boolean filled, int color, RectF bounds) {
        this.dirty = false;
        this.paint = new CustomPathData();
        this.strokeWidth = strokeWidth;
        this.filled = filled;
        this.color = color;
        // Copied so the style keeps its own bounds independent of the caller's rectangle.
        this.bounds = new RectF(bounds);
    }

    /**
     * Leaves paint and bounds null and the numeric and boolean fields at zero or false.
     */
    public PathStyle() {}
}
