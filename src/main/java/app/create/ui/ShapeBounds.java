/*
 * Pairs a Path with a RectF for its bounds; both references are stored exactly as passed in.
 */
package app.create.ui;

import android.graphics.Path;
import android.graphics.RectF;

public final class ShapeBounds {

    public final Path path;

    public final RectF bounds;

    public ShapeBounds(Path path, RectF bounds) {
        this.path = path;
        this.bounds = bounds;
    }

}
