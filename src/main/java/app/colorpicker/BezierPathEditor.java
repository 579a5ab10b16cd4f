/*
 * Keeps an ordered list of Bezier nodes and turns them into an Android Path, one segment per
 * neighbouring pair, plus a closing segment when the path is closed. A segment from node i-1 to
 * node i uses the earlier node's cp1 as its out handle and the later node's cp2 as its in handle,
 * so addPoint and setClosed fill those two fields to shape new segments. The methods here that
 * change nodes set pathDirty, and getPath rebuilds the cached path only while that flag is set;
 * code that edits points directly must set it too. hitTest writes selectedIndex and hitType for
 * drag code to read.
 */
package app.colorpicker;

import util.StringFormatter;
import app.util.ListUtils;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Manages a list of Bezier nodes: add/drag control points, tangent handles, hit testing,
 * flattening to {@link Path}, and the style used to draw it.
 */
public final class BezierPathEditor {

    /** Type of hit when dragging from the canvas. */
    public static final int HIT_NONE = 1;
    public static final int HIT_ANCHOR = 2;
    public static final int HIT_IN_HANDLE = 3;
    public static final int HIT_OUT_HANDLE = 4;

    /**
     * Cached result of getPath; it is reset and refilled in place, so a caller holding this object
     * sees later rebuilds.
     */
    public final Path path = new Path();
    public final ArrayList<BezierNode> points = new ArrayList<>();
    /**
     * Style properties shared across the whole path.
     */
    public final BezierStyle style;
    /**
     * Stays true until getPath rebuilds from the current nodes; addPoint, fromCustomMap and
     * setClosed set it back to true.
     */
    public boolean pathDirty = true;
    public boolean isEditable = false;
    /**
     * -1 means no node is selected; hitTest and addPoint overwrite it, and getPoint tolerates
     * out-of-range values.
     */
    public int selectedIndex = -1;
    public boolean isClosed = false;
    /**
     * Result of the last hitTest call, one of the HIT_ constants; the codes start at 1.
     */
    public int hitType = HIT_NONE;

    /** Constructs an empty open path with the default style. */
    public BezierPathEditor() {
        Paint.Cap cap = Paint.Cap.ROUND;
        // Fills every style field with base values first; the assignments after style is set then
        // override the editor's stroke width, alpha, color and cap.
        BezierStyle defaults = new BezierStyle();
        defaults.fillType = 0;
        defaults.fillEnabled = false;
        defaults.fillMode = 1;
        defaults.fillColor = -1;
        defaults.fillGradient = null;
        defaults.strokeType = 0;
        defaults.strokeMode = 1;
        defaults.strokeColor = -14606047;
        defaults.strokeGradient = null;
        defaults.strokeAlpha = 255;
        defaults.strokeWidth = BezierStyle.DEFAULT_STROKE_WIDTH;
        defaults.strokeCap = cap;
        defaults.strokeScale = 1.0f;
        defaults.strokeFlags = 0;
        defaults.fillGradient = new GradientSpec();
        defaults.strokeGradient = new GradientSpec();
        style = defaults;
        // Editor defaults: opaque stroke, width 2, round caps
        style.setFillType(0);
        // Math.max and Math.min on constants just yield width 2 and alpha 255.
        style.strokeWidth = Math.max(0, 2);
        style.strokeAlpha = Math.max(0, Math.min(255, 255));
        style.strokeColor = -16728876;
        style.strokeCap = cap;
    }

    /**
     * Builds a new point one axis at a time from StringFormatter.interpolate, passing p2's
     * coordinate, p1's coordinate, t, and p1's coordinate again; addPoint and setClosed call it
     * with t values 0.15, 0.3, 0.6, 0.85 and 2.0.
     */
    public static PointF lerp(PointF p1, PointF p2, float t) {
        return new PointF(
                StringFormatter.interpolate(p2.x, p1.x, t, p1.x),
                StringFormatter.interpolate(p2.y, p1.y, t, p1.y)
        );
    }

    /**
     * Euclidean distance, for example (0,0) to (3,4) gives 5; hitTest compares it against the
     * touch radius.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
    }

    /** Enables/disables editing and auto-selects first point when enabling. */
    public void setEditable(boolean enable) {
        this.isEditable = enable;
        // Picks node 0 only when nothing is selected yet and a node exists; disabling editing
        // leaves the selection as it is.
        if (enable && selectedIndex < 0 && !points.isEmpty()) selectedIndex = 0;
    }

    /** Adds a new anchor at {@code pos}, fixing the previous node’s outgoing tangent. */
    public boolean addPoint(PointF pos) {
        // A closed path accepts no more nodes, and the false result tells the caller that nothing
        // was added.
        if (isClosed) return false;
        BezierNode newNode = new BezierNode(pos);
        newNode.cp1 = null;

        if (!points.isEmpty()) {
            BezierNode last = (BezierNode) ListUtils.getFromEnd(1, points);
            PointF lastPos = new PointF(last.anchor.x, last.anchor.y);

            // With exactly one existing node, both handles of the new segment come from lerp
            // between the two anchors, at t 0.15 and 0.85.
            if (points.size() == 1) {
                last.cp1 = lerp(lastPos, pos, 0.15f);
                newNode.cp2 = lerp(lastPos, pos, 0.85f);
            } else {
                // Later nodes reuse the previous node's in handle: lerp with t 2.0 from that
                // handle through its anchor gives its new out handle. When it has no in handle,
                // the code falls back to t 0.15 toward the new point.
                PointF prevIn = last.cp2;
                if (prevIn != null) {
                    last.cp1 = lerp(prevIn, lastPos, 2.0f);
                } else {
                    last.cp1 = lerp(lastPos, pos, 0.15f);
                }
                // The new node's in handle uses t 0.6; its out handle stays null until another
                // node is appended.
                newNode.cp2 = lerp(lastPos, pos, 0.6f);
            }
        }

        points.add(newNode);
        // The new node becomes selected, so follow-up drags act on it.
        selectedIndex = points.size() - 1;
        pathDirty = true;
        return true;
    }

    /** Arithmetic mean of anchors; (0,0) when empty. */
    public PointF getCentroid() {
        // An empty list returns the origin instead of dividing by zero.
        if (points.isEmpty()) return new PointF(0, 0);
        float sumX = 0, sumY = 0;
        for (BezierNode node : points) {
            PointF p = node.anchor;
            sumX += p.x;
            sumY += p.y;
        }
        // Example: anchors (0,0) and (4,2) give (2,1).
        return new PointF(sumX / points.size(), sumY / points.size());
    }

    /**
     * Replaces the nodes with those parsed from {@code map}; the first entry is the closed flag.
     * Coordinates are mapped from {@code canvasRect} into {@code targetRectF} when both are given.
     */
    public void fromCustomMap(ArrayList<String> map, RectF canvasRect, RectF targetRectF) {
        // An empty map returns before clearing, so the current nodes and the closed flag stay
        // unchanged.
        if (map.isEmpty()) return;
        points.clear();
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
        // leaves the path open.
        isClosed = Boolean.parseBoolean(map.get(0));

        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float offsetX = 0;
        float offsetY = 0;
        // The affine map sends canvasRect.left to targetRectF.left. Canvas left 0 and width 100
        // with target left 10 and width 200 give scale 2 and offset 10, so x 50 becomes 110.
        if (canvasRect != null && targetRectF != null) {
            scaleX = targetRectF.width() / canvasRect.width();
            scaleY = targetRectF.height() / canvasRect.height();

            offsetX = targetRectF.left - canvasRect.left * scaleX;
            offsetY = targetRectF.top - canvasRect.top * scaleY;
        }

        for (int i = 1; i < map.size(); i++) {
            // Each entry reads anchor;in;out, with each part written as x,y and the word null for
            // a missing handle. A bad number makes Float.parseFloat throw NumberFormatException
            // after the list has already been cleared.
            String[] nodePart = map.get(i).split(";");
            if (nodePart.length >= 1) {
                String[] anchorCords = nodePart[0].split(",");
                float anchorx = Float.parseFloat(anchorCords[0]) * scaleX + offsetX;
                float anchory = Float.parseFloat(anchorCords[1]) * scaleY + offsetY;
                PointF anchor = new PointF(anchorx, anchory);
                BezierNode node = new BezierNode(anchor);

                // The second part becomes cp2 and the third becomes cp1, matching the in and out
                // roles that getPath gives them.
                if (nodePart.length >= 2 && !"null".equals(nodePart[1])) {
                    String[] hinCords = nodePart[1].split(",");
                    float inHandles = Float.parseFloat(hinCords[0]) * scaleX + offsetX;
                    float inHandlec = Float.parseFloat(hinCords[1]) * scaleY + offsetY;
                    node.cp2 = new PointF(inHandles, inHandlec);
                }
                if (nodePart.length >= 3 && !"null".equals(nodePart[2])) {
                    String[] houtCords = nodePart[2].split(",");
                    float outHandles = Float.parseFloat(houtCords[0]) * scaleX + offsetX;
                    float outHandlec = Float.parseFloat(houtCords[1]) * scaleY + offsetY;
                    node.cp1 = new PointF(outHandles, outHandlec);
                }
                points.add(node);
            }
        }
        pathDirty = true;
    }

    /** @return cached flattened path, rebuilt when dirty. */
    public Path getPath() {
        // When the path is clean, the same Path object comes back without a rebuild.
        if (pathDirty) {
            path.reset();
            // With no nodes this returns the reset path while pathDirty stays true, so every call
            // resets again until a node exists.
            if (points.isEmpty()) return path;

            path.moveTo(points.get(0).anchor.x, points.get(0).anchor.y);

            for (int i = 1; i < points.size(); i++) {
                BezierNode prev = points.get(i - 1);
                BezierNode curr = points.get(i);

                PointF cp1 = prev.cp1;
                PointF cp2 = curr.cp2;

                // Both handles give a cubic, one handle gives a quadratic through whichever
                // exists, and neither gives a straight line.
                if (cp1 != null && cp2 != null) {
                    path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, curr.anchor.x, curr.anchor.y);
                } else if (cp1 != null) {
                    path.quadTo(cp1.x, cp1.y, curr.anchor.x, curr.anchor.y);
                } else if (cp2 != null) {
                    path.quadTo(cp2.x, cp2.y, curr.anchor.x, curr.anchor.y);
                } else {
                    path.lineTo(curr.anchor.x, curr.anchor.y);
                }
            }

            // The closing segment from last to first follows the same choice and needs at least
            // two nodes.
            if (isClosed && points.size() >= 2) {
                BezierNode last = (BezierNode) ListUtils.getFromEnd(1, points);
                BezierNode first = points.get(0);

                PointF cp1 = last.cp1;
                PointF cp2 = first.cp2;

                if (cp1 != null && cp2 != null) {
                    path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, first.anchor.x, first.anchor.y);
                } else if (cp1 != null) {
                    path.quadTo(cp1.x, cp1.y, first.anchor.x, first.anchor.y);
                } else if (cp2 != null) {
                    path.quadTo(cp2.x, cp2.y, first.anchor.x, first.anchor.y);
                } else {
                    path.lineTo(first.anchor.x, first.anchor.y);
                }
                path.close();
            }
            pathDirty = false;
        }
        return path;
    }

    /**
     * Safe accessor returning {@code null} when index is out of range.
     */
    public BezierNode getPoint(int index) {
        if (index >= 0 && index < points.size()) return points.get(index);
        return null;
    }

    /**
     * Hit tests anchors and handles at threshold {@code r}; selects the nearest.
     */
    public boolean hitTest(float x, float y, float r) {
        // The selected node's handles are tested first, in before out. A hit there keeps
        // selectedIndex as it is, so these handles win over any other anchor or handle under the
        // touch.
        if (selectedIndex >= 0 && selectedIndex < points.size()) {
            BezierNode node = points.get(selectedIndex);
            if (node.cp2 != null && distance(x, y, node.cp2.x, node.cp2.y) < r) {
                hitType = HIT_IN_HANDLE;
                return true;
            }
            if (node.cp1 != null && distance(x, y, node.cp1.x, node.cp1.y) < r) {
                hitType = HIT_OUT_HANDLE;
                return true;
            }
        }

        float minDistAnchor = Float.MAX_VALUE;
        float minDistHandle = Float.MAX_VALUE;
        int closestAnchor = -1;
        int closestHandle = -1;
        boolean foundHandle = false;
        boolean foundHandleIsIn = false;

        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i).anchor;
            float dist = distance(x, y, p.x, p.y);
            // The comparison with r is strict, so a touch exactly r away misses.
            if (dist < r && dist < minDistAnchor) {
                minDistAnchor = dist;
                closestAnchor = i;
            }
        }

        for (int i = 0; i < points.size(); i++) {
            BezierNode node = points.get(i);
            if (node.cp2 != null) {
                float dist = distance(x, y, node.cp2.x, node.cp2.y);
                // cp2 is checked before cp1, and a cp1 at the same distance does not replace it
                // because the comparison is strict.
                if (dist < r && dist < minDistHandle) {
                    minDistHandle = dist;
                    closestHandle = i;
                    foundHandle = true;
                    foundHandleIsIn = true;
                }
            }
            if (node.cp1 != null) {
                float dist = distance(x, y, node.cp1.x, node.cp1.y);
                if (dist < r && dist < minDistHandle) {
                    minDistHandle = dist;
                    closestHandle = i;
                    foundHandle = true;
                    foundHandleIsIn = false;
                }
            }
        }

        // An anchor wins whenever it is at least as close as the nearest handle; for example, an
        // anchor at 4 and a handle at 4 select the anchor.
        if (closestAnchor != -1 && (closestHandle == -1 || minDistAnchor <= minDistHandle)) {
            selectedIndex = closestAnchor;
            hitType = HIT_ANCHOR;
            return true;
        } else if (foundHandle) {
            selectedIndex = closestHandle;
            hitType = foundHandleIsIn ? HIT_IN_HANDLE : HIT_OUT_HANDLE;
            return true;
        }

        // A miss resets hitType but leaves selectedIndex unchanged.
        hitType = HIT_NONE;
        return false;
    }

    /** Toggles closure and adjusts open ends’ tangents. */
    public void setClosed(boolean closed) {
        // Setting the current state does nothing, not even marking the path dirty.
        if (this.isClosed == closed) return;
        this.isClosed = closed;
        // Closing fills only missing handles at the two ends, the last node's out handle and the
        // first node's in handle. Each comes from its opposite handle with t 2.0, or else from t
        // 0.3 toward the other end's anchor. Opening keeps all handles.
        if (closed && points.size() >= 2) {
            BezierNode first = points.get(0);
            BezierNode last = (BezierNode) ListUtils.getFromEnd(1, points);

            if (last.cp1 == null) {
                if (last.cp2 != null) {
                    last.cp1 = lerp(last.cp2, last.anchor, 2.0f);
                } else {
                    last.cp1 = lerp(last.anchor, first.anchor, 0.3f);
                }
            }

            if (first.cp2 == null && points.size() > 1) {
                if (first.cp1 != null) {
                    first.cp2 = lerp(first.cp1, first.anchor, 2.0f);
                } else {
                    first.cp2 = lerp(first.anchor, last.anchor, 0.3f);
                }
            }
        }
        pathDirty = true;
    }
}
