/*
 * Turns a ShapeType and a bounding rectangle into an Android Path outline, and also derives a
 * per-type aspect ratio and resize-handle flags. The constructor enables all eight handle flags,
 * then setRatioForType and setOptionsForType adjust the ratio and flags for the type. buildPath
 * optionally shrinks the bounds to that ratio, switches on type and writes coordinates into the
 * one shared path. Most shapes are drawn in a w by h box at the origin, through addPolygon's
 * scaled fractional points or direct moveTo/lineTo/cubicTo calls, and then offset to the
 * rectangle's left and top. Assigning a new type later leaves the ratio and flags as they were
 * until those two methods are called again.
 */
package app.editor.element;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds the outline of a {@link ShapeType} inside given bounds. Call
 * {@link #buildPath(RectF)} for the current shape/bounds. The {@link #path}
 * buffer is reused between calls, so don't hold the returned reference across
 * builder changes.
 */
public final class ShapePath {

    /**
     * Read on every buildPath call; ratioWidth, ratioHeight and options only follow it when
     * setRatioForType and setOptionsForType are called again.
     */
    public ShapeType type;
    /**
     * Used only by rect; the value is a percentage where 100 gives a corner radius of half the
     * larger side, e.g. 20 on a 200 by 100 rect gives 20 / 100 * 200 * 0.5 = 20.
     */
    public int cornerRadius = 0;

    /**
     * One flag per side and corner, first all set true here and then adjusted by
     * setOptionsForType.
     */
    public final HandleFlags options;
    /**
     * When true, buildPath fits the outline into the largest ratioWidth:ratioHeight rectangle
     * centred in the bounds instead of stretching it to fill them.
     */
    public final boolean keepAspect;
    /**
     * Single buffer that buildPath resets and returns every time, so a previously returned outline
     * changes on the next build.
     */
    public final Path path;
    /**
     * Aspect ratio used only when keepAspect is set; these values are the divisors of the bounds'
     * width and height in buildPath.
     */
    public int ratioWidth = 1;
    public int ratioHeight = 1;

    /**
     * Every flag is set true before setOptionsForType runs because its rect/oval/arc case clears
     * only three flags and relies on the other five already being true.
     */
    public ShapePath(ShapeType type, boolean keepAspect) {
        options = new HandleFlags();
        options.topLeft = true;
        options.top = true;
        options.topRight = true;
        options.left = true;
        options.right = true;
        options.bottomLeft = true;
        options.bottom = true;
        options.bottomRight = true;
        this.type = type;
        this.keepAspect = keepAspect;
        setRatioForType();
        setOptionsForType();
        path = new Path();
    }

    /**
     * Appends a polyline through the given relative points, scaled by width and height.
     */
    public void addPolygon(float[] xs, float[] ys, float width, float height, boolean close) {
        // Only as many points as the shorter array supplies are used, and fewer than two points
        // adds nothing to the path.
        int points = Math.min(xs.length, ys.length);
        if (points <= 1) {
            return;
        }
        for (int i = 0; i < points; i++) {
            float x = xs[i] * width;
            float y = ys[i] * height;
            // The first point starts a new contour with moveTo; all points are relative to the
            // origin, so callers offset the path afterwards.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // cpost and drop pass false here and then append an arc or an oval of their own.
        if (close) {
            path.close();
        }
    }

    /**
     * E.g. keepAspect with a 26:5 ratio in 300 by 100 bounds gives scale = min(300 / 26, 100 / 5)
     * ≈ 11.54, so the outline is about 300 by 57.7, centred vertically.
     */
    public Path buildPath(RectF bounds) {
        path.reset();
        // r starts as the caller's rectangle and is replaced, not modified, when keepAspect is
        // set, so the caller's bounds are left untouched.
        RectF r = bounds;
        if (keepAspect) {
            // Largest rectangle with the shape's aspect ratio, centred in the bounds
            float scale = Math.min(
                    bounds.width() / ratioWidth,
                    bounds.height() / ratioHeight);
            float w = ratioWidth * scale;
            float h = ratioHeight * scale;
            // The fitted rectangle is built at the origin and then shifted so that its centre
            // lands on the bounds' centre.
            r = new RectF(0, 0, w, h);
            r.offset(
                    bounds.centerX() - r.centerX(),
                    bounds.centerY() - r.centerY());
        }
        // Most cases draw within 0..w and 0..h and move the result to r.left, r.top at the end;
        // rect, oval and arc draw straight into r and need no offset.
        float w = r.width();
        float h = r.height();
        switch (type) {
            case rect: {
                float rx = cornerRadius / 100f * Math.max(r.width(), r.height()) * 0.5f;
                path.addRoundRect(r, rx, rx, Path.Direction.CW);
            }
            break;
            case exit: {
                addPolygon(
                        new float[]{0.1f, 0.5f, 0.9f, 1f, 0.6f, 1f, 0.9f, 0.5f, 0.1f, 0f, 0.4f, 0f},
                        new float[]{0f, 0.4f, 0f, 0.1f, 0.5f, 0.9f, 1f, 0.6f, 1f, 0.9f, 0.5f, 0.1f},
                        w,
                        h,
                        true);
                path.offset(r.left, r.top);
            }
            break;
            case oval: {
                path.addOval(r, Path.Direction.CW);
            }
            break;
            // The oval is twice r's height, so its upper half, swept 180° from the left point
            // clockwise through the top, exactly fills r as an open curve.
            case arc: {
                // Half-dome
                path.addArc(
                        new RectF(r.left, r.top, r.right, r.top + r.height() * 2f),
                        180f,
                        180f);
            }
            break;
            case arrow: {
                // The shaft runs from 0 to aw and the head from aw to w; the head is h wide unless
                // that would leave the shaft less than half the width, e.g. w=260, h=50 gives aw =
                // max(210, 130) = 210, and w=80, h=50 gives aw = max(30, 40) = 40.
                float aw = Math.max(w - h, w / 2f);
                // The shaft spans the middle half of the height (0.25h to 0.75h), while the head
                // spans the full height.
                path.moveTo(0f, h * 0.25f);
                path.lineTo(aw, h * 0.25f);
                path.lineTo(aw, 0f);
                path.lineTo(w, h * 0.5f);
                path.lineTo(aw, h);
                path.lineTo(aw, h * 0.75f);
                path.lineTo(0f, h * 0.75f);
                path.close();
                path.offset(r.left, r.top);
            }
            break;
            case varrow: {
                // Vertical counterpart of arrow pointing down: the head is w tall but at most half
                // of h, e.g. w=50, h=260 gives ah = max(210, 130) = 210.
                float ah = Math.max(h - w, h / 2f);
                path.moveTo(w * 0.25f, 0f);
                path.lineTo(w * 0.25f, ah);
                path.lineTo(0f, ah);
                path.lineTo(w * 0.5f, h);
                path.lineTo(w, ah);
                path.lineTo(w * 0.75f, ah);
                path.lineTo(w * 0.75f, 0f);
                path.close();
                path.offset(r.left, r.top);
            }
            break;
            case darrow: {
                // Each head is h wide but at most 0.375w, so the two heads never take more than
                // 75% of the width, e.g. w=260, h=50 gives rx = min(50, 97.5) = 50.
                float rx = Math.min(h, w * 0.375f);
                path.moveTo(0f, h * 0.5f);
                path.lineTo(rx, 0f);
                path.lineTo(rx, h * 0.25f);
                path.lineTo(w - rx, h * 0.25f);
                path.lineTo(w - rx, 0f);
                path.lineTo(w, h * 0.5f);
                path.lineTo(w - rx, h);
                path.lineTo(w - rx, h * 0.75f);
                path.lineTo(rx, h * 0.75f);
                path.lineTo(rx, h);
                path.close();
                path.offset(r.left, r.top);
            }
            break;
            case tri1: {
                // tri1 has its apex at the top centre; tri2 below has its right angle at the
                // bottom-left corner.
                addPolygon(new float[]{0.5f, 1f, 0f}, new float[]{0f, 1f, 1f}, w, h, true);
                path.offset(r.left, r.top);
            }
            break;
            case tri2: {
                addPolygon(new float[]{0f, 0f, 1f}, new float[]{0f, 1f, 1f}, w, h, true);
                path.offset(r.left, r.top);
            }
            break;
            case lightning: {
                addPolygon(
                        new float[]{0f, 0.39f, 0.58f, 0.52f, 0.76f, 0.67f, 1f, 0.48f, 0.57f, 0.24f, 0.37f, 0f},
                        new float[]{0.18f, 0f, 0.28f, 0.32f, 0.55f, 0.6f, 1f, 0.69f, 0.65f, 0.45f, 0.39f, 0.18f},
                        w,
                        h,
                        true);
                path.offset(r.left, r.top);
            }
            break;
            case heart: {
                float x0 = 0.5f * w;
                // Four cubics run from the bottom point up around the right lobe to the notch at
                // (0.5w, 0.2h) and back around the left lobe; the control points at 1.32w and
                // -0.32w lie outside the box and pull the lobes outward.
                path.moveTo(x0, h);
                float x1 = 0.75f * w;
                float y0 = 0.875f * h;
                path.cubicTo(x1, y0, 1.3199999f * w, 0f, x1, 0f);
                float c3y = 0.1f * h;
                path.cubicTo(0.625f * w, 0f, x0, c3y, x0, 0.2f * h);
                float x3 = 0.25f * w;
                path.cubicTo(x0, c3y, 0.375f * w, 0f, x3, 0f);
                path.cubicTo(-0.32f * w, 0f, x3, y0, x0, h);
                path.close();
                path.offset(r.left, r.top);
            }
            break;
            case star: {
                // Ten points alternate between outer tips and inner corners, starting at the top
                // tip and going clockwise.
                addPolygon(
                        new float[]{0.5f, 0.61f, 1.0f, 0.7f, 0.8f, 0.5f, 0.2f, 0.3f, 0.0f, 0.39f},
                        new float[]{0.0f, 0.38f, 0.38f, 0.61f, 1.0f, 0.76f, 1.0f, 0.61f, 0.38f, 0.38f},
                        w,
                        h,
                        true);
                path.offset(r.left, r.top);
            }
            break;
            case bubble1: {
                // Rectangle with a tail below
                addPolygon(
                        new float[]{0f, 1f, 1f, 0.41f, 0.13f, 0.17f, 0f},
                        new float[]{0f, 0f, 0.8f, 0.8f, 1f, 0.8f, 0.8f},
                        w,
                        h,
                        true);
                path.offset(r.left, r.top);
            }
            break;
            case bubble2: {
                // Rounded outline with a tail at the lower left
                float startX = 0.10f * w;
                float startY = 0.80f * h;
                // Eight cubics go up the left side, across the top and down the right, then out to
                // the tail tip at (0.02w, 0.99h) and back to the start point; some control points
                // sit slightly outside the box.
                path.moveTo(startX, startY);
                float sideY = 0.67f * h;
                path.cubicTo(startX, 0.73f * h, 0.05f * w, sideY, 0.03f * w, 0.60f * h);
                float midY = 0.47f * h;
                float tailX = 0.02f * w;
                path.cubicTo(-0.02f * w, midY, tailX, 0.30f * h, 0.08f * w, 0.21f * h);
                float topX = 0.23f * w;
                path.cubicTo(topX, 0.00f * h, 0.56f * w, -0.04f * h, 0.73f * w, 0.05f * h);
                float rightX = w;
                path.cubicTo(0.88f * w, 0.12f * h, rightX, 0.27f * h, rightX, midY);
                path.cubicTo(rightX, sideY, 0.86f * w, 0.83f * h, 0.69f * w, 0.89f * h);
                path.cubicTo(0.51f * w, 0.95f * h, 0.34f * w, 0.90f * h, topX, 0.92f * h);
                path.cubicTo(0.14f * w, 0.93f * h, 0.09f * w, 0.97f * h, tailX, 0.99f * h);
                path.cubicTo(0.04f * w, 0.94f * h, startX, 0.86f * h, startX, startY);
                path.offset(r.left, r.top);
            }
            break;
            case bubble3: {
                // The main oval takes the top 66% of the height, and two smaller circles trail
                // towards the lower right; their radii scale with w only, so they stay round when
                // the box is stretched.
                RectF mr = new RectF(0f, 0f, w, h * 0.66f);
                path.addOval(mr, Path.Direction.CW);
                path.addCircle(w * 0.75f, h * 0.80f, w * 0.09f, Path.Direction.CW);
                path.addCircle(w * 0.92f, h * 0.92f, w * 0.051f, Path.Direction.CW);
                path.offset(r.left, r.top);
            }
            break;
            case hex: {
                // Pointed at the left and right middles, with flat top and bottom edges spanning
                // 0.25 to 0.75 of the width.
                addPolygon(
                        new float[]{0.25f, 0.75f, 1f, 0.75f, 0.25f, 0f},
                        new float[]{0f, 0f, 0.5f, 1f, 1f, 0.5f},
                        w,
                        h,
                        true);
                path.offset(r.left, r.top);
            }
            break;
            case pent: {
                // Apex at the top centre, with the shoulders at 0.38 of the height and the base
                // from 0.2 to 0.8.
                addPolygon(
                        new float[]{0.5f, 1f, 0.8f, 0.2f, 0f},
                        new float[]{0f, 0.38f, 1f, 1f, 0.38f},
                        w,
                        h,
                        true);
                path.offset(r.left, r.top);
            }
            break;
            case diamond: {
                addPolygon(new float[]{0.5f, 1f, 0.5f, 0f}, new float[]{0f, 0.5f, 1f, 0.5f}, w, h, true);
                path.offset(r.left, r.top);
            }
            break;
            case oct: {
                // Each corner is cut at 30% of the side length in both directions.
                addPolygon(
                        new float[]{0.3f, 0.7f, 1f, 1f, 0.7f, 0.3f, 0f, 0f},
                        new float[]{0f, 0f, 0.3f, 0.7f, 1f, 1f, 0.7f, 0.3f},
                        w,
                        h,
                        true);
                path.offset(r.left, r.top);
            }
            break;
            case cpost: {
                // stemInset is the fraction of the width used by each end; h / (2w) makes the
                // round end a half-circle of diameter h when it fits, capped at 0.375, e.g. w=300,
                // h=100 gives 0.167, so the flat part starts at 50 px and the point spans 250 to
                // 300.
                float stemInset = Math.min(h / (w * 2f), 0.375f);
                float stemRight = 1f - stemInset;
                addPolygon(
                        new float[]{stemInset, stemRight, 1f, stemRight, stemInset},
                        new float[]{0f, 0f, 0.5f, 1f, 1f},
                        w,
                        h,
                        false);
                // This oval is stemInset * 2 * w wide; its left half, swept from the bottom (90°)
                // through the left edge to the top, rounds the end that addPolygon left open.
                RectF mr = new RectF(0, 0, stemInset * 2f * w, h);
                path.addArc(mr, 90f, 180f);
                path.close();
                path.offset(r.left, r.top);
            }
            break;
            case post: {
                // Same inset as cpost, but used only for the pointed right end; the left end is
                // square, starting at x = 0.
                float stemInset = Math.min(h / (w * 2f), 0.375f);
                float notchInset = 1f - stemInset;
                addPolygon(
                        new float[]{0f, notchInset, 1f, notchInset, 0f},
                        new float[]{0f, 0f, 0.5f, 1f, 1f},
                        w,
                        h,
                        true);
                path.offset(r.left, r.top);
            }
            break;
            case drop: {
                // An open corner from (w, 0) down to (w, 0.5h) and back to the top centre,
                // followed by a full oval in the same box, so the corner at (w, 0) sticks out of
                // the oval's top-right quarter.
                addPolygon(new float[]{1f, 1f, 0.5f}, new float[]{0f, 0.5f, 0f}, w, h, false);
                path.addOval(new RectF(0f, 0f, w, h), Path.Direction.CW);
                path.close();
                path.offset(r.left, r.top);
            }
            break;
            default:
                // Every current ShapeType constant has a case above, so this default is reached
                // only by a constant added later without one, and it draws the plain bounds.
                path.addRect(r, Path.Direction.CW);
                break;
        }
        return path;
    }

    /**
     * Resets to 1:1 first so that a change of type clears an earlier ratio; arrow and darrow share
     * 26:5, varrow uses the transposed 5:26, and the ratio only matters when keepAspect is true.
     */
    public void setRatioForType() {
        ratioHeight = 1;
        ratioWidth = 1;
        switch (type) {
            case arc:
                ratioHeight = 1;
                ratioWidth = 2;
                break;
            case bubble1:
                ratioHeight = 7;
                ratioWidth = 9;
                break;
            case bubble2:
                ratioHeight = 17;
                ratioWidth = 19;
                break;
            case arrow:
            case darrow:
                ratioHeight = 5;
                ratioWidth = 26;
                break;
            case varrow:
                ratioHeight = 26;
                ratioWidth = 5;
                break;
            case post:
            case cpost:
                ratioHeight = 1;
                ratioWidth = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Unlike setRatioForType, there is no reset first; the rect/oval/arc case clears only topLeft,
     * left and top and leaves the other five flags as they were, while the arrow/triangle case and
     * the default case assign all eight.
     */
    public void setOptionsForType() {
        switch (type) {
            case arc:
            case oval:
            case rect:
                options.topLeft = false;
                options.left = false;
                options.top = false;
                break;
            case arrow:
            case tri1:
            case tri2:
            case darrow:
            case varrow:
                options.left = false;
                options.topRight = false;
                options.top = false;
                options.topLeft = false;
                options.bottomRight = false;
                options.right = false;
                options.bottomLeft = true;
                options.bottom = true;
                break;
            default:
                options.topRight = true;
                options.bottomRight = true;
                options.right = true;
                options.left = false;
                options.top = false;
                options.topLeft = false;
                options.bottom = false;
                options.bottomLeft = false;
                break;
        }
    }

}
