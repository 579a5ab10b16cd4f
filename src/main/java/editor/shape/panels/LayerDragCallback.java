package editor.shape.panels;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.svg.LayerItem;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import java.util.List;

/**
 * Drag-to-reorder for the layers strip. Rows are in paint order, so a row moved one place right
 * is brought forward one step and a row moved left is sent backward; drags start from the handle.
 */
public final class LayerDragCallback extends ItemTouchHelper.SimpleCallback {
    public final LayersPanel panel;

    public LayerDragCallback(LayersPanel panel) {
        super(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        this.panel = panel;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int a = from.getBindingAdapterPosition();
        int b = to.getBindingAdapterPosition();
        List items = panel.adapter.items;
        SvgShapeEditorActivity activity = panel.owner;
        if (a < 0 || b < 0 || a >= items.size() || b >= items.size() || activity.shapeDocument == null) return false;
        final int lid = ((LayerItem) items.get(a)).index;
        final boolean forward = b > a;
        items.add(b, items.remove(a));
        panel.adapter.notifyItemMoved(a, b);
        activity.submitEdit(doc -> {
            if (forward) doc.bringForward(lid); else doc.sendBackward(lid);
            return lid;
        }, true, 2);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
