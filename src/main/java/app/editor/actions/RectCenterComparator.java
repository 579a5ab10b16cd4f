/*
 * Orders id-to-rectangle map entries by the rectangle's horizontal or vertical center, ascending.
 * An entry centered at x 10 sorts before one centered at x 40.
 */
package app.editor.actions;

import android.graphics.RectF;

import java.util.Comparator;
import java.util.Map;

public final class RectCenterComparator implements Comparator<Map.Entry<Integer, RectF>> {
    public final boolean byX;

    public RectCenterComparator(boolean byX) {
        this.byX = byX;
    }

    @Override
    public int compare(Map.Entry<Integer, RectF> a, Map.Entry<Integer, RectF> b) {
        float va = byX ? a.getValue().centerX() : a.getValue().centerY();
        float vb = byX ? b.getValue().centerX() : b.getValue().centerY();
        return Float.compare(va, vb);
    }
}
