/*
 * Item and scroll callbacks for the popular tags list. A tag tap opens the catalog through the
 * fragment's static helper. A load-more request posts a MainThreadDispatch, built from the page,
 * the value 13 and this object, onto the list view. The scroll-top signal shows or hides the
 * bottomTopImage view.
 */
package app.sticker.callbacks;

import android.view.View;

import com.talnedor.birthdayinvitation.data.local.MainThreadDispatch;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;

import app.sticker.listeners.StickerItemListener;
import app.listeners.StickerScrollListener;

public final class SearchStickerUiCallbacks implements StickerItemListener, StickerScrollListener {
    public final SearchStickerFragment fragment;
    public SearchStickerUiCallbacks(SearchStickerFragment searchStickerFragment) {
        this.fragment = searchStickerFragment;
    }
    @Override
    public final void onItemClicked(int position, int index, String tag) {
        SearchStickerFragment.openCatalogActivity(this.fragment, position, tag);
    }
    @Override
    public final void onLoadMore(int page) {
        // Posting to the list view defers the dispatch to the main-thread queue instead of running
        // it inside the scroll callback.
        this.fragment.popularTagsList.post(new MainThreadDispatch(page, 13, this));
    }
    @Override
    public final void onScrollTopVisibilityChanged(boolean visible) {
        SearchStickerFragment searchStickerFragment = this.fragment;
        // Nothing changes when bottomTopImage is null. True makes it visible; false sets GONE, so
        // it takes no layout space.
        View view = searchStickerFragment.bottomTopImage;
        if (view != null) {
            if (visible) {
                // Visibility is set only when it differs.
                if (view.getVisibility() != View.VISIBLE) {
                    searchStickerFragment.bottomTopImage.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            if (view.getVisibility() != View.GONE) {
                searchStickerFragment.bottomTopImage.setVisibility(View.GONE);
            }
        }
    }
}
