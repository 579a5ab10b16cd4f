package app.svg;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * A drawable SVG shape with cached geometry used for hit-testing.
 */
public final class PathItem {
    public final int id;
    public Path   path;
    // A negative colour means no fill / no stroke
    public int    fillColor   = -1, strokeColor = -1;
    public float  strokeWidth = 0f, opacity = 1f;
    public boolean hidden     = false;
    public Region  hitRegion;   // cached for fast hit-testing
    public RectF   bounds;      // cached bounding box

    /**
     * If the path is replaced or changed, bounds and hitRegion must be reset to null, because
     * neither is recomputed.
     */
    public PathItem(int id, Path path) { this.id = id; this.path = path; }

    public RectF getBounds() {
        if (bounds == null) {
            bounds = new RectF();
            path.computeBounds(bounds, true);
        }
        return bounds;
    }
}
