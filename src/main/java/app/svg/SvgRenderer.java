/*
 * Draws a list of PathItem shapes onto a Canvas under a zoom matrix, and finds which shape lies
 * under a point. Items are drawn in list order, so later entries paint over earlier ones. hitTest
 * walks the same list backwards, so the topmost drawn shape wins. Each item's bounds and hit
 * region are built lazily and cached on the item.
 */
package app.svg;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

// ─────────────────────────────────────────────────────────────────────────────
// SVG RENDERER
// ─────────────────────────────────────────────────────────────────────────────
public final class SvgRenderer {

    /**
     * Shared with the caller by reference; every entry must be a PathItem.
     */
    public final ArrayList        items;
    /**
     * One paint is reused for every fill and stroke; its style, colour, width and alpha are set
     * again before each draw.
     */
    public final Paint            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SvgRenderer(ArrayList items) { this.items = items; }

    /**
     * Draw all visible items.
     */
    public void draw(Canvas canvas, Matrix zoomMatrix,
              int hideId, int isolateId,
              Matrix selectedPreviewMatrix, HashSet hiddenIds) {
        // The canvas matrix is saved here and restored after the loop, so the zoom does not leak
        // into the caller's later drawing.
        int sc = canvas.save();
        canvas.concat(zoomMatrix);

        for (Object o : items) {
            PathItem item = (PathItem) o;
            if (item.hidden) continue;
            // A non-negative isolateId draws only that item, and a non-negative hideId skips only
            // that one. A negative value turns either filter off.
            if (isolateId >= 0 && item.id != isolateId) continue;
            if (hideId    >= 0 && item.id == hideId)    continue;
            if (hiddenIds != null && hiddenIds.contains(item.id)) continue;

            Path drawPath = item.path;
            // The preview matrix moves only a copy of the isolated item's path, leaving item.path
            // and its cached bounds unchanged.
            if (selectedPreviewMatrix != null && item.id == isolateId) {
                drawPath = new Path(item.path);
                drawPath.transform(selectedPreviewMatrix);
            }

            // Opacity is clamped to 0..1 and then scaled. For example, 0.5 gives round(127.5) =
            // 128, and 1.7 gives 255.
            int alpha = Math.round(Math.max(0f, Math.min(1f, item.opacity)) * 255f);

            if (item.fillColor >= 0) {
                paint.setStyle(Paint.Style.FILL);
                // Colours are stored without alpha, and a negative value means none. So the top
                // byte is forced opaque here, and setAlpha then applies the item's opacity.
                paint.setColor(item.fillColor | 0xFF000000);
                paint.setAlpha(alpha);
                canvas.drawPath(drawPath, paint);
            }
            if (item.strokeColor >= 0 && item.strokeWidth > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(item.strokeWidth);
                paint.setColor(item.strokeColor | 0xFF000000);
                paint.setAlpha(alpha);
                canvas.drawPath(drawPath, paint);
            }
        }

        canvas.restoreToCount(sc);
    }

    // Hit-test: returns topmost PathItem id at (x, y) or -1
    public int hitTest(float x, float y) {
        // x and y are compared directly with path coordinates, with no zoom matrix applied. Only
        // the hidden flag is honoured here, not the filters used in draw.
        for (int i = items.size() - 1; i >= 0; i--) {
            PathItem item = (PathItem) items.get(i);
            if (item.hidden) continue;
            if (!item.getBounds().contains(x, y)) continue;

            if (item.hitRegion == null) {
                RectF b = item.getBounds();
                // The clip rectangle is rounded outward and grown by one pixel so the region
                // covers the whole path. The region is cached, so it goes stale if item.path
                // changes while the cache is left in place.
                Region clip = new Region(
                        (int) Math.floor(b.left),  (int) Math.floor(b.top),
                        (int) Math.ceil(b.right)  + 1, (int) Math.ceil(b.bottom) + 1);
                item.hitRegion = new Region();
                item.hitRegion.setPath(item.path, clip);
            }
            // Coordinates are truncated to whole pixels for the region test.
            if (item.hitRegion.contains((int) x, (int) y)) return item.id;
        }
        return -1;
    }

    public PathItem findItemById(int id) {
        // Linear search that returns the first item with a matching id, or null.
        for (Object o : items) { PathItem p = (PathItem) o; if (p.id == id) return p; }
        return null;
    }

    public static final HashSet<String> SUPPORTED_SHAPES = new HashSet<>(Arrays.asList("path","rect","circle","ellipse","line","polyline","polygon"));
}
