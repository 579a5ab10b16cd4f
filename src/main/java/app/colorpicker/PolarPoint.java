/*
 * Gives points along a fixed ray from origin. The angle is in radians, and its cosine and sine are
 * computed once. For example, angle 0, origin (10, 10) and radius 5 give (15, 10). pointAt returns
 * the same PointF on each call, so the next call overwrites it.
 */
package app.colorpicker;

import android.graphics.PointF;

public final class PolarPoint {
    public final float cosStep;
    public final float sinStep;
    public final PointF origin;
    public final PointF point = new PointF();

    public PolarPoint(double angle, PointF origin) {

        this.origin = origin;
        this.cosStep = (float) Math.cos(angle);
        this.sinStep = (float) Math.sin(angle);

    }

    public final PointF pointAt(float radius) {
        float x = origin.x + cosStep * radius;
        float y = origin.y + sinStep * radius;
        point.set(x, y);
        return point;
    }
}
