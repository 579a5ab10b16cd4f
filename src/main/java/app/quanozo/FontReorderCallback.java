package app.quanozo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.talnedor.birthdayinvitation.quanozo.QuanoZoListFragment;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Drag-to-reorder callback for the Font Library RecyclerView. When a drag ends, the
 * current family order is saved to the "font_library" SharedPreferences. Dragging is
 * only enabled while the fragment reports an unfiltered list.
 */
public final class FontReorderCallback extends ItemTouchHelper.Callback {

    public final QuanoZoListFragment fragment;

    public FontReorderCallback(QuanoZoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only allow dragging while the list is unfiltered.
        if (!fragment.isUnfiltered()) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    /**
     * Gated on the same check as getMovementFlags(), so a filtered list takes neither path.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return fragment.isUnfiltered();
    }

    /**
     * Returns false only when either holder has no adapter position. Out-of-range positions return
     * true without moving anything.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        if (from < 0 || to < 0) {
            return false;
        }
        FamilyAdapter a = fragment.adapter;
        // Edits the adapter's list in place. This is the same list persistCustomOrder later saves.
        ArrayList<FontFamily> displayed = a.families;
        if (from >= 0 && to >= 0 && from < displayed.size() && to < displayed.size()) {
            // Adjacent swaps shift every row between the two positions by one, matching
            // notifyItemMoved. For example, [A,B,C,D] with from 1 and to 3 becomes [A,C,D,B].
            if (from < to) {
                for (int i = from; i < to; i++) {
                    java.util.Collections.swap(displayed, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    java.util.Collections.swap(displayed, i, i - 1);
                }
            }
            a.notifyItemMoved(from, to);
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // From action state 2 until clearView() runs, swipe refresh is off and the tile is drawn faded and
        // raised.
        if (actionState == 2 && viewHolder != null) {
            if (fragment.swipeRefresh != null) {
                fragment.swipeRefresh.setEnabled(false);
            }
            viewHolder.itemView.setAlpha(0.75f);
            viewHolder.itemView.setElevation(8f);
        }
    }

    /**
     * Undoes the styling set in onSelectedChanged() and saves the order after every drag, even one that moved
     * nothing.
     */
    @Override
    public void clearView(RecyclerView rv, RecyclerView.ViewHolder tile) {
        super.clearView(rv, tile);
        QuanoZoListFragment f = fragment;
        if (f.swipeRefresh != null) {
            f.swipeRefresh.setEnabled(true);
        }
        tile.itemView.setAlpha(1f);
        tile.itemView.setElevation(0f);
        persistCustomOrder();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /** Persist the current on-screen family order to SharedPreferences. */
    private void persistCustomOrder() {
        QuanoZoListFragment f = fragment;
        // Without a context requireContext() would throw, so a detached fragment skips saving.
        if (f.getContext() == null || f.adapter == null) return;
        ArrayList<FontFamily> snapshot = f.adapter.families;
        // An empty list never overwrites an order saved earlier.
        if (snapshot == null || snapshot.isEmpty()) return;
        // Stored as a JSON array of family names in display order, such as ["Anton","Lato"].
        // Duplicate names are kept.
        JSONArray arr = new JSONArray();
        for (FontFamily fam : snapshot) {
            arr.put(fam.name);
        }
        f.requireContext().getSharedPreferences("font_library", android.content.Context.MODE_PRIVATE)
                .edit()
                .putString("font_custom_order", arr.toString())
                .apply();
    }
}
