package app.colorpicker;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * PathShaper that leaves the given path as it is and ignores both points.
 */
public final class NoOpPathShaper extends PathShaper {
    @Override
    public final void shapePath(Path path, PointF start, PointF end) {
        // Leaves the path unchanged
    }
}
