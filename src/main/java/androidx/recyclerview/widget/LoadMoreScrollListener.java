package androidx.recyclerview.widget;

import java.util.List;

import app.adapter.MediaGridAdapter;
import app.evlenia.SearchResultAdapter;
import app.evlenia.TagSearchAdapter;

/**
 * Scroll listeners that ask for the next page near the end of a list, picked by kind: 1 the tag
 * search list, 2 the template search results, 3 and 4 the sticker and frame grids.
 */
public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /** How many rows before the end the next page is requested. */
    private static final int THRESHOLD = 3;

    public final int kind;
    public final Object target;

    public LoadMoreScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls can reach the end.
        if (dy <= 0) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || !nearEnd(layoutManager)) return;
        switch (kind) {
            case 1: {
                TagSearchAdapter adapter = (TagSearchAdapter) target;
                List items = adapter.items;
                // A trailing null is the loading row: a page is already on its way.
                if (!adapter.hasMore || adapter.callback == null || (!items.isEmpty() && items.get(items.size() - 1) == null)) return;
                items.add(null);
                adapter.notifyItemInserted(items.size() - 1);
                adapter.callback.onLoadMore(adapter.currentPage);
                return;
            }
            case 2: {
                SearchResultAdapter adapter = (SearchResultAdapter) target;
                if (adapter.isLoading || !adapter.hasMore || adapter.activity == null) return;
                adapter.isLoading = true;
                adapter.activity.onLoadMore(adapter.pageIndex + 1, true);
                return;
            }
            default: {
                MediaGridAdapter adapter = (MediaGridAdapter) target;
                if (adapter.isLoading || !adapter.hasMore || adapter.listener == null) return;
                adapter.isLoading = true;
                // The listener keeps its own page count.
                adapter.listener.onLoadMore(0);
            }
        }
    }

    private static boolean nearEnd(RecyclerView.LayoutManager layoutManager) {
        int total = layoutManager.getItemCount();
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            last = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else {
            return false;
        }
        return total > 0 && last >= total - 1 - THRESHOLD;
    }
}
