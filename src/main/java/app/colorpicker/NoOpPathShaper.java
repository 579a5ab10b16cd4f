package app.colorpicker;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * Arrow head that leaves the given path as it is and ignores both points.
 */
public final class NoOpPathShaper extends ArrowHead {
    @Override
    public final void buildPath(Path path, PointF base, PointF tip) {
        // Leaves the path unchanged
    }
}
