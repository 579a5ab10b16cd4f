/*
 * Moves a set of layers so their bounding boxes line up on one edge or centre, or spreads their
 * centres evenly along one axis. resolveIndex first collects each layer's bounds into an
 * insertion-ordered map and unions them into a reference rectangle, which can be replaced by the
 * document view box. It then works out an offset for each layer and hands it to
 * doc.transformElement. Modes 0 to 5 align and modes 6 and 7 distribute. The returned value is -2
 * or the first requested layer id.
 */
package app.editor.actions;

import android.graphics.RectF;

import app.svg.SvgEditor;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AlignCommand implements IndexResolver {

    public final SvgShapeEditorActivity activity;
    public final List layerIds;
    public final boolean useBounds;
    public final int alignMode;
    public final boolean skipResult;

    public AlignCommand(SvgShapeEditorActivity activity, List layerIds, boolean useBounds, int alignMode, boolean skipResult) {
        this.activity = activity;
        this.layerIds = layerIds;
        this.useBounds = useBounds;
        this.alignMode = alignMode;
        this.skipResult = skipResult;
    }

    @Override
    public final int resolveIndex(final SvgEditor doc) {
        // -2 is returned when nothing was moved or when skipResult is set; otherwise the result is
        // the first id in layerIds.
        int sentinelId = -2;

        // Keyed by layer id in layerIds order; a repeated id overwrites its own entry, so each
        // layer is moved at most once.
        final LinkedHashMap boundsMap = new LinkedHashMap();
        final List idList = layerIds;
        RectF totalBounds = null;

        Iterator iter = idList.iterator();
        while (iter.hasNext()) {
            Object tmpObj = iter.next();
            final int curId = (Integer) tmpObj;
            RectF shapeRect = doc.getShapeBounds(curId);
            if (shapeRect != null) {
                // Shapes with no bounds or zero-area bounds are left out of both the map and the
                // union, so they neither move nor widen the reference box.
                if (!shapeRect.isEmpty()) {
                    boundsMap.put(curId, shapeRect);
                    if (totalBounds == null) {
                        totalBounds = new RectF(shapeRect);
                    } else {
                        totalBounds.union(shapeRect);
                    }
                }
            }
        }

        if (boundsMap.isEmpty() || totalBounds == null) {
            return sentinelId;
        }

        float[] vb = doc.getViewBox();
        if (useBounds) {
            // Align against the document's view box instead of the selection bounds
            float left = vb[0];
            float top = vb[1];
            // The view box is read as x, y, width, height; e.g. 10, 20, 300, 200 becomes the rect
            // from 10,20 to 310,220.
            totalBounds = new RectF(left, top, vb[2] + left, vb[3] + top);
        }

        int mode = alignMode;
        // Modes 0 to 5 align to the reference box: 0 left, 1 horizontal centre, 2 right, 3 top, 4
        // vertical centre, 5 bottom. Any mode outside 0 to 7 leaves both offsets at zero and moves
        // nothing.
        if (mode != 6 && mode != 7) {
            Set entries = boundsMap.entrySet();
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                RectF b = (RectF) entry.getValue();
                float l = 0f;
                float t = 0f;

                if (mode != 0) {
                    if (mode == 1) {
                        // E.g. a reference centreX of 100 and a shape centreX of 70 give l = 30,
                        // which shifts the shape right by 30.
                        l = totalBounds.centerX() - b.centerX();
                    } else if (mode != 2) {
                        if (mode != 3) {
                            if (mode == 4) {
                                t = totalBounds.centerY() - b.centerY();
                            } else if (mode == 5) {
                                t = totalBounds.bottom - b.bottom;
                            }
                        } else {
                            t = totalBounds.top - b.top;
                        }
                    } else {
                        l = totalBounds.right - b.right;
                    }
                } else {
                    l = totalBounds.left - b.left;
                }

                // Layers already in place are skipped, so no zero transform is written.
                if (l != 0 || t != 0) {
                    int elId = (Integer) entry.getKey();
                    doc.transformElement(elId, l, t, 1f, 0.0f, 0.0f, 0.0f);
                }
            }
        } else {
            // Distribution needs at least three shapes
            if (boundsMap.size() < 3) {
                // With fewer than three shapes there is no middle shape to move; a
                // ShapeEditorAction with code 10 is posted via runOnUiIfAlive and nothing is
                // moved.
                Runnable notify3 = new ShapeEditorAction(activity, 10);
                activity.runOnUiIfAlive(notify3);
                return sentinelId;
            }

            // Distribution ignores useBounds and the reference box; the first and last entries of
            // the RectCenterComparator order stay fixed as anchors.
            boolean horizontal = (alignMode == 6);
            Set entrySet = boundsMap.entrySet();
            ArrayList sorted = new ArrayList(entrySet);
            Comparator cmp = new RectCenterComparator(horizontal);
            sorted.sort(cmp);

            int cnt = sorted.size();
            Map.Entry firstEntry = (Map.Entry) sorted.get(0);
            RectF firstBounds = (RectF) firstEntry.getValue();

            float startPos = horizontal ? firstBounds.centerX() : firstBounds.centerY();

            Map.Entry lastEntry = (Map.Entry) sorted.get(cnt - 1);
            RectF lastBounds = (RectF) lastEntry.getValue();

            float endPos = horizontal ? lastBounds.centerX() : lastBounds.centerY();

            // cnt is at least 3, so the divisor is at least 2. E.g. centres 0, 30 and 100 give a
            // step of 50, so the middle shape's ideal centre is 50 and it shifts by 20.
            float step = (endPos - startPos) / (cnt - 1);
            int idx = 1;

            while (idx < cnt - 1) {
                Map.Entry cur = (Map.Entry) sorted.get(idx);
                RectF curRect = (RectF) cur.getValue();

                float curPos = horizontal ? curRect.centerX() : curRect.centerY();

                float idealPos = startPos + step * idx;
                float shift = idealPos - curPos;

                if (shift != 0.0f) {
                    Integer keyBox = (Integer) ((Map.Entry) sorted.get(idx)).getKey();
                    int key = keyBox;
                    float dxC = horizontal ? shift : 0.0f;
                    float dyC = horizontal ? 0.0f : shift;
                    float pivX = curRect.centerX();
                    float pivY = curRect.centerY();
                    // Only the distributed axis gets an offset, and the shape's own centre is
                    // passed as the pivot.
                    doc.transformElement(key, dxC, dyC, 1f, 0.0f, pivX, pivY);
                }
                idx++;
            }
        }

        if (!skipResult) {
            // This line is reached only when boundsMap was non-empty, so layerIds has at least one
            // entry; that first id is returned even if its own bounds were empty.
            sentinelId = (Integer) layerIds.get(0);
        }

        return sentinelId;
    }
}
