package app.export;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Outline paths of a text's glyphs, with their bounds and the offset of their origin; the
 * exporter maps them onto the text item at the export scale.
 */
public final class PathOutline {
    public final ArrayList<Path> paths;
    public final RectF bounds;
    public final float offsetX;
    public final float offsetY;

    public PathOutline(ArrayList<Path> paths, RectF bounds, float offsetX, float offsetY) {
        this.paths = paths;
        this.bounds = bounds;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
