package app.layerlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

import java.util.ArrayList;
import java.util.HashSet;

import app.colorpicker.ItemClickListener;
import app.editor.element.StickerItem;
import app.elements.LayerRef;
import app.layers.LayerMerger;
import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Rows of the layer panel, top layer first. A tap selects the layer on the canvas; in selection
 * mode it toggles the layer in selectedRefs (for merge or delete) instead. Rows are dragged to
 * reorder through eventList.
 */
public final class LayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList items = new ArrayList();
    public HashSet selectedRefs = new HashSet();
    public LayerRef anchor;
    public boolean selectionMode;
    public LayerMerger owner;
    public ItemTouchHelper eventList;
    public int selectedPosition = -1;

    /** Highlights the row of ref (the layer selected on the canvas), or none when it is not listed. */
    public void selectRef(LayerRef ref) {
        int old = selectedPosition;
        selectedPosition = items.indexOf(ref);
        anchor = ref;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    /** A tapped row: toggled in selection mode, else selected on the canvas. */
    public void select(LayerRef ref) {
        if (selectionMode) {
            if (!selectedRefs.remove(ref)) {
                selectedRefs.add(ref);
            }
            notifyItemChanged(items.indexOf(ref));
            owner.notifySelectionCount();
            return;
        }
        LogoEditorView editorView = owner.editorView;
        StickerItem element = editorView.findElementById(ref.id);
        if (element != null) {
            editorView.select(element);
        }
        selectRef(ref);
    }

    /** Rebuilds the rows from the editor's layers. */
    public void refreshItems() {
        owner.refreshLayers();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_layer, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LayerRef ref = (LayerRef) items.get(position);
        TextView title = holder.itemView.findViewById(ViewIds.layer_title);
        title.setText(ref.label == null || ref.label.isEmpty() ? ref.type : ref.label);
        boolean chosen = selectionMode ? selectedRefs.contains(ref) : position == selectedPosition;
        holder.itemView.setSelected(chosen);
        holder.itemView.setAlpha(ref.visible ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new ItemClickListener(this, 7, ref));
    }
}
