package app.svg;

import android.graphics.Path;

/**
 * One layer of a vector scene: its path in document space and its paint. A colour of -1 means
 * none; fillColor 0 is the SVG default fill.
 */
public final class ShapePath {
    public final int layerId;
    public final Path path;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public float opacity;
    public boolean hidden;

    public ShapePath(int layerId, Path path) {
        this.layerId = layerId;
        this.path = path;
    }
}
