/*
 * Handles one page of popular-tag results for a search fragment. It first clears the fragment's
 * loader, progress indicator, sentinel tags and tag error views. Then, if the fragment is still
 * usable and the response is complete, it appends only tags whose ids are not already shown and
 * notifies the tag adapter. When page 1 brings nothing new it calls
 * SearchStickerFragment.loadCatalogPage; an empty later page shows the tag error state instead.
 */
package app.sticker.callbacks;

import android.view.View;

import app.sticker.catalog.TagAdapter;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.networking.model.PopularTagsResponse;
import com.talnedor.birthdayinvitation.networking.model.TagList;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;

import java.util.ArrayList;

import com.android.volley.Response.Listener;

/**
 * {@link Listener} for one page of the popular tag strip.
 * Keeps a back-reference to the {@link SearchStickerFragment} and the
 * requested page number.
 */
public final class PopularTagsResponseCallback implements Listener {

    public final SearchStickerFragment fragment;
    public final int page;

    /**
     * The Integer page is unboxed here, so a null page throws NullPointerException at
     * construction.
     */
    public PopularTagsResponseCallback(SearchStickerFragment fragment, Integer page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onResponse(Object obj) {
        final PopularTagsResponse response = (PopularTagsResponse) obj;

        SearchStickerFragment fragment = this.fragment;
        fragment.removeCatalogLoader();
        final ArrayList<TagList> currentList = fragment.tagList;
        final View progressIndicator = fragment.progressIndicator;
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }
        fragment.removeSentinelTags();
        final View tagErrorView = fragment.tagErrorView;
        if (tagErrorView != null && fragment.tagErrorProgressBar != null) {
            tagErrorView.setVisibility(View.GONE);
            fragment.tagErrorProgressBar.setVisibility(View.GONE);
        }
        // The cleanup above runs before this check, so a response that arrives after the fragment
        // is detached still hides its spinners.
        if (!DialogUtils.isContextUsable(fragment.hostActivity) || !fragment.isAdded()) {
            return;
        }

        // A response without data, the next-page flag or a code is dropped without touching the
        // list. This also keeps the getData() calls further down from seeing null.
        if (response.getData() == null || response.getData().getIsNextPage() == null || response.getCode() == null) {
            return;
        }
        final ArrayList<TagList> newItems = response.getData().getTagList();
        int pageSize = this.page;

        if (newItems != null && !newItems.isEmpty() && fragment.popularTagAdapter != null) {
            ArrayList<TagList> uniqueTagItems = new ArrayList<>();
            if (currentList.isEmpty()) {
                uniqueTagItems.addAll(newItems);
            } else {
                for (TagList newItem : newItems) {
                    // A null id becomes -1, and existing items with a null id never match, so only
                    // equal non-null ids count as duplicates. Example: shown ids 3 and 7 with new
                    // ids 7 and 9 keep only 9.
                    int newId = newItem.getId() != null ? newItem.getId() : -1;
                    boolean isDuplicate = false;
                    for (TagList existingItem : currentList) {
                        if (existingItem != null && existingItem.getId() != null
                                && existingItem.getId() == newId) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        uniqueTagItems.add(newItem);
                    }
                }
            }

            if (!uniqueTagItems.isEmpty()) {
                currentList.addAll(uniqueTagItems);
                TagAdapter tagAdapter = fragment.popularTagAdapter;
                // The start index is the adapter's tag count minus the number added. With 2 shown
                // tags, 1 added, and the adapter's tags holding the appended item, it notifies
                // position 2 for 1 item.
                tagAdapter.notifyItemRangeInserted(tagAdapter.tags.size() - uniqueTagItems.size(), uniqueTagItems.size());
            } else if(pageSize == 1) {
                SearchStickerFragment.loadCatalogPage(fragment, pageSize, Boolean.TRUE.equals(response.getData().getIsNextPage()));
            }
        } else {
            if(pageSize == 1) {
                SearchStickerFragment.loadCatalogPage(fragment, pageSize, false);
            } else {
                fragment.showTagErrorState();
            }
        }
        // Advance the page cursor when more pages exist.
        if (fragment.popularTagAdapter != null && Boolean.TRUE.equals(response.getData().getIsNextPage())) {
            // Receives the next page number, for example 3 after page 2.
            fragment.popularTagAdapter.selectedTagIndex = pageSize + 1;
        }
    }
}
