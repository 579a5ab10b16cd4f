/*
 * Translates every listed layer by the same dx and dy through doc.transformElement, then returns
 * either -2 or the first layer id.
 */
package app.editor.actions;

import app.svg.SvgEditor;

import java.util.Iterator;
import java.util.List;

public final class MoveCommand implements IndexResolver {

    public final List layerIds;
    public final float dx;
    public final float dy;
    public final boolean skipResult;

    public MoveCommand(List layerIds, float dx, float dy, boolean skipResult) {
        this.layerIds = layerIds;
        this.dx = dx;
        this.dy = dy;
        this.skipResult = skipResult;
    }

    @Override
    public final int resolveIndex(SvgEditor doc) {
        List moveList = layerIds;

        Iterator iter = moveList.iterator();
        while (iter.hasNext()) {
            Object next = iter.next();
            int chosen = (Integer) next;
            doc.transformElement(chosen, dx, dy, 1f, 0.0f, 0.0f, 0.0f);
        }

        if (skipResult) return -2;
        // When skipResult is false, layerIds must be non-empty because its first entry is read; a
        // repeated id is moved once for each occurrence.
        return ((Integer) layerIds.get(0)).intValue();
    }
}
