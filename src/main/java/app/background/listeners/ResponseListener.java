/*
 * Handles one successful popular-tags page for SearchBackgroundFragment. The progress indicator
 * and the tag placeholder are cleared before the fragment is checked, so they go away even when
 * the answer arrives after the screen has gone. The new tags are then appended in place, and the
 * tag error view is refreshed last.
 */
package app.background.listeners;

import android.view.View;

import com.android.volley.Response;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.networking.model.PopularTagsResponse;

import java.util.List;

import app.svg.DialogUtils;

/**
 * One page of popular tags for SearchBackgroundFragment: the page's tags are appended, and the
 * tag adapter's page moves on while the server reports another page.
 */
public final class ResponseListener implements Response.Listener {
    public final SearchBackgroundFragment fragment;
    public final int page;

    public ResponseListener(SearchBackgroundFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public final void onResponse(Object obj) {
        PopularTagsResponse response = (PopularTagsResponse) obj;
        SearchBackgroundFragment f = fragment;
        if (f.progressIndicator != null) f.progressIndicator.setVisibility(View.GONE);
        f.removeTagPlaceholder();
        if (!DialogUtils.isContextUsable(f.hostActivity) || !f.isAdded()) {
            return;
        }
        List tags = response == null || response.getData() == null ? null : response.getData().getTagList();
        // A null or empty tag list, or a missing adapter, skips the append but still reaches the
        // error-view update below.
        if (tags != null && !tags.isEmpty() && f.tagAdapter != null) {
            // Inserting at the old size notifies only the new rows. For example, with 20 tags
            // shown and 10 arriving, positions 20 to 29 are announced.
            int start = f.tagList.size();
            f.tagList.addAll(tags);
            f.tagAdapter.notifyItemRangeInserted(start, tags.size());
            // The page advances only on an explicit true; a null or false flag leaves the adapter
            // on this page.
            if (Boolean.TRUE.equals(response.getData().getIsNextPage())) f.tagAdapter.setCurrentPage(page + 1);
        }
        SearchBackgroundFragment.updateTagErrorView(f);
    }
}
