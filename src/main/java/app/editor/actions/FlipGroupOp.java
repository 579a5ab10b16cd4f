/*
 * Mirrors a group of shapes as one unit. The bounds of every id the SvgEditor can measure are
 * unioned, then each id is scaled by -1 on one axis about the center of that union. flipX true
 * mirrors horizontally and false mirrors vertically. Ids with no bounds still get the transform
 * but do not move the center.
 */
package app.editor.actions;

import android.graphics.Matrix;
import android.graphics.RectF;

import app.svg.SvgEditor;

import java.util.Iterator;
import java.util.List;

public final class FlipGroupOp implements IndexResolver {

    public final boolean flipX;
    public final List ids;
    public final boolean returnFirst;
    public FlipGroupOp(List list, boolean z, boolean z2) {
        this.ids = list;
        this.flipX = z;
        this.returnFirst = z2;
    }

    @Override
    public final int resolveIndex(SvgEditor svgEditor) {
        Iterator it = this.ids.iterator();
        RectF rectF = null;
        while (it.hasNext()) {
            RectF shapeBounds = svgEditor.getShapeBounds(((Integer) it.next()).intValue());
            if (shapeBounds != null) {
                if (rectF == null) {
                    rectF = new RectF(shapeBounds);
                } else {
                    rectF.union(shapeBounds);
                }
            }
        }
        // When no id has bounds, nothing is transformed and -2 is returned.
        if (rectF != null) {
            // mirror all shapes around the center of their joint bounds
            Matrix matrix = new Matrix();
            float scaleY = 1.0f;
            float scaleX = this.flipX ? -1.0f : 1.0f;
            if (!this.flipX) {
                scaleY = -1.0f;
            }
            // Scaling by -1 about the center maps x to 2*cx - x. With a union from x=0 to x=10, an
            // edge at 2 moves to 8 and the union keeps its place.
            matrix.postScale(scaleX, scaleY, rectF.centerX(), rectF.centerY());
            Iterator it2 = this.ids.iterator();
            while (it2.hasNext()) {
                svgEditor.applyTransform(((Integer) it2.next()).intValue(), matrix);
            }
            // With returnFirst false, the first id in the list is returned; otherwise the call
            // falls through to -2, as when nothing was flipped.
            if (!this.returnFirst) {
                return ((Integer) this.ids.get(0)).intValue();
            }
        }
        return -2;
    }
}
