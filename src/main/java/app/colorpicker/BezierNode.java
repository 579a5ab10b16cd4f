package app.colorpicker;

import android.graphics.PointF;

/**
 * Represents an anchor point in a Bezier path with optional control handles
 * that affect the curve shape when the path is drawn.
 */
public final class BezierNode {
    /**
     * The field is final, but the point itself is mutable. The constructor copies its argument, so
     * the caller's PointF is never shared.
     */
    public final PointF anchor; // Main anchor point
    public PointF cp1; // Out handle, or null
    public PointF cp2; // In handle, or null

    /**
     * Creates a new BezierNode at a copy of the specified point, without handles.
     *
     * @param point The anchor point position
     */
    public BezierNode(PointF point) {
        this.anchor = new PointF(point.x, point.y);
    }

    /**
     * Moves the anchor point and all control points by the specified amount.
     *
     * @param dx X displacement
     * @param dy Y displacement
     */
    public void translate(float dx, float dy) {
        // Handles move with the anchor, so the shape is kept. This does not set any editor's
        // pathDirty flag.
        anchor.x += dx;
        anchor.y += dy;

        if (cp1 != null) {
            cp1.x += dx;
            cp1.y += dy;
        }

        if (cp2 != null) {
            cp2.x += dx;
            cp2.y += dy;
        }
    }

    /**
     * Rotates a point in place around another point.
     *
     * @param pivotPoint The center of rotation
     * @param cos        Cosine of the rotation angle
     * @param sin        Sine of the rotation angle
     */
    public static void rotatePoint(PointF point, PointF pivotPoint, double cos, double sin) {
        // x' = px + dx*cos - dy*sin, y' = py + dx*sin + dy*cos. Example: (1,0) about (0,0) with
        // cos 0, sin 1 gives (0,1). With Android's downward y axis this turns clockwise.
        float x = point.x - pivotPoint.x;
        float y = point.y - pivotPoint.y;

        point.x = (float) (x * cos + pivotPoint.x - y * sin);
        point.y = (float) (y * cos + (x * sin + pivotPoint.y));
    }
}
