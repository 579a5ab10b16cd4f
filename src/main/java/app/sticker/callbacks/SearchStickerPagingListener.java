/*
 * Paging listener for the popular tags list. On a load-more signal it posts a
 * SearchStickerPagingTask of type 0 onto that list, so the list edit runs later on the main thread
 * instead of inside the scroll callback. The page argument is not passed on.
 */
package app.sticker.callbacks;

import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;

import app.listeners.StickerScrollListener;

public final class SearchStickerPagingListener implements StickerScrollListener {
    public final SearchStickerFragment fragment;
    public SearchStickerPagingListener(SearchStickerFragment searchStickerFragment) {
        this.fragment = searchStickerFragment;
    }
    @Override
    public final void onLoadMore(int page) {
        this.fragment.popularTagsList.post(new SearchStickerPagingTask(this, 0));
    }
    @Override
    public final void onScrollTopVisibilityChanged(boolean visible) {
    }
}
