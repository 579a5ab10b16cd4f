package ops;

import android.graphics.RectF;

import java.util.List;

import app.editor.actions.IndexResolver;
import app.svg.SvgEditor;

/**
 * An edit of the shape editor's document. Kind 1 fills every target layer with one color and
 * reports no single layer (-2). Kind 0 moves one layer so its shape's top-left corner sits at
 * (x, y) in document units; a null coordinate leaves that axis in place.
 */
public final class EditOperation implements IndexResolver {
    public final int kind;
    public final Object owner;
    public final List targets;
    public final int color;
    public final int layerId;
    public final Float x;
    public final Float y;

    public EditOperation(Object owner, List targets, int color, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.targets = targets;
        this.color = color;
        this.layerId = -1;
        this.x = null;
        this.y = null;
    }

    public EditOperation(int layerId, Float x, Float y) {
        this.kind = 0;
        this.owner = null;
        this.targets = null;
        this.color = 0;
        this.layerId = layerId;
        this.x = x;
        this.y = y;
    }

    @Override
    public int resolveIndex(SvgEditor doc) {
        if (kind == 1) {
            for (Object lid : targets) {
                doc.setFillColor((Integer) lid, color);
            }
            return -2;
        }
        RectF bounds = doc.getShapeBounds(layerId);
        if (bounds != null) {
            float dx = x != null ? x - bounds.left : 0f;
            float dy = y != null ? y - bounds.top : 0f;
            doc.transformElement(layerId, dx, dy, 1f, 0f, 0f, 0f);
        }
        return layerId;
    }
}
