package app.shapes;

import android.graphics.Path;

/**
 * One path read from a collage frame's SVG, in the SVG's viewBox units.
 */
public final class SvgPathShape {
    public final Path path;

    public SvgPathShape(Path path) {
        this.path = path;
    }
}
