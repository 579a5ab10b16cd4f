/*
 * Handles one successful page of background search results for SearchBackgroundFragment. isLoading
 * is cleared before the fragment check, so a late answer never leaves the loading flag set. Page 1
 * clears the grid before appending and later pages append to it. finishStickerLoading then closes
 * the request, told whether it was a further page.
 */
package app.background.listeners;

import com.android.volley.Response;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.networking.model.StickerTagsResultResponse;

import java.util.List;

import app.gallery.StickerAdapter;
import app.svg.DialogUtils;

/**
 * One page of background search results: the images are appended to the result grid (page 1
 * replaces what was there) and the paging state is updated; an empty first page shows the empty
 * view.
 */
public final class ResultListener implements Response.Listener {
    public final SearchBackgroundFragment fragment;
    public final int page;

    public ResultListener(SearchBackgroundFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public final void onResponse(Object obj) {
        StickerTagsResultResponse response = (StickerTagsResultResponse) obj;
        SearchBackgroundFragment f = fragment;
        f.isLoading = false;
        if (!DialogUtils.isContextUsable(f.hostActivity) || !f.isAdded()) {
            return;
        }
        // Any page after the first counts as load-more; page 3, for example, gives true and page 1
        // gives false.
        boolean loadMore = page > 1;
        StickerTagsResultResponse.Data data = response == null ? null : response.getData();
        List images = data == null ? null : data.getContentList();
        StickerAdapter adapter = f.resultAdapter;
        if (images != null && !images.isEmpty() && adapter != null) {
            // The clear sits inside the non-empty check, so a first page without images leaves the
            // current list untouched.
            if (page == 1) {
                f.imageList.clear();
                adapter.notifyDataSetChanged();
            }
            // The start index is read after any clear, so on page 1 the insert begins at 0.
            int start = f.imageList.size();
            f.imageList.addAll(images);
            adapter.notifyItemRangeInserted(start, images.size());
        }
        // Reset on every response: a missing data block or a null flag both count as no further
        // page.
        f.hasMorePages = data != null && Boolean.TRUE.equals(data.hasNextPage());
        SearchBackgroundFragment.finishStickerLoading(f, page, loadMore);
    }
}
