package app.scroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.StickerAdapter;
import app.sticker.catalog.StickerGridAdapter;

/**
 * Endless scroll for the sticker grids. Kind 0 (sticker search grid) tells the grid's listener
 * whether the list is scrolled away from the top and asks for the next page (currentType) while
 * the last response said more exist (isRefreshing); kind 1 (background search grid) asks the
 * fragment for the next page, counting pages in viewType, unless a page is loading.
 */
public final class GridScrollListener extends RecyclerView.OnScrollListener {
    public final Object adapter;
    public final GridLayoutManager layoutManager;
    public final int kind;

    public GridScrollListener(Object adapter, GridLayoutManager layoutManager, int kind) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        this.kind = kind;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int last = layoutManager.findLastVisibleItemPosition();
        boolean atEnd = dy > 0 && last >= layoutManager.getItemCount() - 1;
        if (kind == 0) {
            StickerGridAdapter grid = (StickerGridAdapter) adapter;
            if (grid.uiCallback == null) return;
            grid.uiCallback.onScrollTopVisibilityChanged(layoutManager.findFirstVisibleItemPosition() > 0);
            if (atEnd && grid.hasMore && grid.isRefreshing) {
                // Cleared so one page is asked for once; the response sets it again.
                grid.isRefreshing = false;
                grid.uiCallback.onLoadMore(grid.currentType);
            }
        } else {
            StickerAdapter stickers = (StickerAdapter) adapter;
            if (atEnd && !stickers.loading && stickers.fragment != null) {
                stickers.loading = true;
                stickers.viewType++;
                stickers.fragment.onLoadMore(stickers.viewType, true);
            }
        }
    }
}
