package g2;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

/**
 * A list adapter over paged data: d holds the pages, c(position) reads an item and lets more
 * pages load ahead of it.
 */
public abstract class PagedItemsAdapter extends RecyclerView.Adapter {
    public final DiffUtil.ItemCallback diffCallback;
    public final PagedListPresenter d;

    public PagedItemsAdapter(DiffUtil.ItemCallback diffCallback) {
        this.diffCallback = diffCallback;
        this.d = new PagedListPresenter(this);
    }

    /**
     * The item at position, or null past the loaded items.
     */
    public final Object c(int position) {
        d.onShown(position);
        return position < d.items.size() ? d.items.get(position) : null;
    }

    /**
     * Shows this paged list from its first page; the lifecycle is not needed for that.
     */
    public final void d(Lifecycle lifecycle, PagedListData data) {
        d.submit(data);
    }

    /**
     * The listener gets the presenter after every load-state change.
     */
    public final void addStateListener(Function1 listener) {
        d.listeners.add(listener);
    }

    /**
     * Loads the list again from the page around the last shown item.
     */
    public final void refresh() {
        d.e();
    }

    @Override
    public int getItemCount() {
        return d.items.size();
    }
}
