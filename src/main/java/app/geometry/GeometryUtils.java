package app.geometry;

import android.graphics.PointF;

/**
 * Placement of points on a line through the middle of a box.
 */
public final class GeometryUtils {

    /**
     * The point fraction of the box width along the line through the box centre turned by angle
     * degrees (0.5 is the centre), moved offset pixels across that line.
     */
    public static PointF computePoint(PointF size, float angle, float fraction, float offset) {
        double r = Math.toRadians(angle);
        float along = (fraction - 0.5f) * size.x;
        float cx = size.x / 2f, cy = size.y / 2f;
        return new PointF((float) (cx + along * Math.cos(r) - offset * Math.sin(r)),
                (float) (cy + along * Math.sin(r) + offset * Math.cos(r)));
    }
}
