/*
 * Immutable record of a position, an angle, a width and a height. The PointF is stored as passed,
 * so changes made to it elsewhere show through.
 */
package app.sticker;

import android.graphics.PointF;

public final class Anchor {
    public final PointF point;
    public final float angle;
    public final float width;
    public final float height;

    // the trailing int is accepted but not used
    public Anchor(PointF point, float angle, float width, float height, int unused) {
        this.point = point;
        this.angle = angle;
        this.width = width;
        this.height = height;
    }

    public Anchor(PointF point, float angle, float width, float height) {
        this.point = point;
        this.angle = angle;
        this.width = width;
        this.height = height;
    }
}
