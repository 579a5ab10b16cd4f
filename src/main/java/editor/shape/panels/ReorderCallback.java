/*
 * Lets the layer list be reordered by dragging rows vertically: each onMove swaps two neighbouring
 * rows in the merger's adapter list, and clearView, run once the drag settles, writes the final
 * order back as sticker z-indexes and redraws the editor.
 */
package editor.shape.panels;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.editor.element.StickerItem;
import app.layers.LayerMerger;

/**
 * Drag-to-reorder for the layer list: rows move up and down, and when a drag ends the list order
 * becomes the z-order (the first row is drawn on top).
 */
public final class ReorderCallback extends ItemTouchHelper.SimpleCallback {
    public final LayerMerger merger;

    public ReorderCallback(LayerMerger merger) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.merger = merger;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int a = from.getBindingAdapterPosition();
        int b = to.getBindingAdapterPosition();
        List items = merger.adapter.items;
        // A holder that is not bound reports position -1, and such moves or moves past the list
        // end are refused.
        if (a < 0 || b < 0 || a >= items.size() || b >= items.size()) return false;
        Collections.swap(items, a, b);
        merger.adapter.notifyItemMoved(a, b);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        List items = merger.adapter.items;
        int n = items.size();
        for (int i = 0; i < n; i++) {
            Object o = items.get(i);
            // Row i gets z-index n - 1 - i, so with 3 rows row 0 gets 2 and row 2 gets 0; rows
            // that are not stickers are skipped but still count.
            if (o instanceof StickerItem) ((StickerItem) o).setZIndex(n - 1 - i);
        }
        merger.editorView.invalidate();
    }
}
