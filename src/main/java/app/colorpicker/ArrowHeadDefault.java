package app.colorpicker;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * The usual arrow head: a filled triangle from the line end to the tip.
 */
public final class ArrowHeadDefault extends ArrowHead {
    @Override
    public void buildPath(Path path, PointF base, PointF tip) {
        float nx = -(tip.y - base.y) * 0.6f, ny = (tip.x - base.x) * 0.6f;
        path.moveTo(tip.x, tip.y);
        path.lineTo(base.x + nx, base.y + ny);
        path.lineTo(base.x - nx, base.y - ny);
        path.close();
    }
}
