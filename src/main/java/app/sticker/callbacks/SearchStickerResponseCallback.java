/*
 * Handles one page of sticker search results for a search fragment. It resets the loading flag and
 * hides the progress, loader, sentinel and error views. Then, if the host activity is usable and
 * the response is complete, it keeps non-featured catalog entries, marks paid stickers listed in
 * the session as free, and drops stickers already shown. On page 1 it also fills the
 * latest-catalog strip and puts marker items ahead of the first results; later pages only append.
 * A page with nothing usable is handed to SearchStickerFragment.loadSearchPage, and at the end the
 * grid adapter records the next page and its refresh flag.
 */
package app.sticker.callbacks;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.res.AnimationIds;
import app.svg.DialogUtils;
import app.sticker.catalog.StickerGridAdapter;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.networking.model.StickerTagsResultResponse;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.android.volley.Response.Listener;

/**
 * {@link Listener} for one page of search sticker results.
 * Keeps a back-reference to the {@link SearchStickerFragment} and the
 * requested page number.
 */
public final class SearchStickerResponseCallback implements Listener {

    public final SearchStickerFragment fragment;
    public final int page;

    /**
     * The Integer page is unboxed here, so a null page throws NullPointerException at
     * construction.
     */
    public SearchStickerResponseCallback(SearchStickerFragment fragment, Integer page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onResponse(Object obj) {
        final StickerTagsResultResponse response = (StickerTagsResultResponse) obj;

        SearchStickerFragment fragment = this.fragment;
        // Cleared before any early return, so the flag is reset even when the response is dropped.
        fragment.isLoadingMore = false;
        // Read before hideProgress; every later dedupe and append in this method uses this
        // reference.
        final ArrayList<BgImage> currentResults = fragment.searchResults;
        fragment.hideProgress();
        fragment.removeResultLoader();
        fragment.removeSentinelResults();
        fragment.showResultsView();
        final View emptyView = fragment.emptyView;
        // All three views must exist before any is hidden; if one is null, none of them changes.
        if (emptyView != null && fragment.errorView != null && fragment.errorProgressBar != null) {
            emptyView.setVisibility(View.GONE);
            fragment.errorView.setVisibility(View.GONE);
            fragment.errorProgressBar.setVisibility(View.GONE);
        }
        if (!DialogUtils.isContextUsable(fragment.hostActivity)) {
            return;
        }
        final ArrayList<CatalogItem> newCatalogItems = new ArrayList<>();
        final ArrayList<BgImage> newContentItems = new ArrayList<>();

        // An incomplete response returns before hasNextPage is read, so step 5 never sees null
        // data, and the grid adapter keeps its previous currentType and isRefreshing.
        if (response == null || response.getData() == null || response.getData().hasNextPage() == null || response.getCode() == null) {
            return;
        }

        final StickerTagsResultResponse.Data data = response.getData();
        final List<CatalogItem> catalogList = data.getCatalogList();
        int pageSize = this.page;

        if (catalogList == null || data.getContentList() == null) {
            // If either list is missing, all merging is skipped and the page goes to
            // loadSearchPage with the more-pages flag; step 5 still runs afterwards.
            SearchStickerFragment.loadSearchPage(fragment, pageSize, Boolean.TRUE.equals(data.hasNextPage()));
        } else {
            // 1) Build filtered catalog list (only non-featured).
            for (CatalogItem ci : data.getCatalogList()) {
                // A null featured flag excludes the entry, just as any non-zero value does.
                if (ci.getIsFeatured() != null && ci.getIsFeatured() == 0) {
                    newCatalogItems.add(ci);
                }
            }

            // 2) Clear the adapter's hasMore flag.
            StickerGridAdapter stickerAdapter = fragment.stickerAdapter;
            if (stickerAdapter != null) {
                stickerAdapter.hasMore = false;
            }

            // 3) Unlock paid stickers listed as free in the session and dedupe against current searchResults.
            if (!data.getContentList().isEmpty()) {
                for (BgImage stickerImg : data.getContentList()) {
                    if (stickerImg.getIsFree() == 0) {
                        boolean isFree = false;
                        String imgIdStr = String.valueOf(stickerImg.getImgId());
                        // The free-id array is read from the session for each paid sticker, and
                        // ids are compared as strings. Example: imgId 42 with free ids "42" and
                        // "7" becomes free (1), while imgId 9 stays 0.
                        String[] freeStickerArr = SessionManager.getInstance().getStickerFreeIds();
                        if (freeStickerArr != null && freeStickerArr.length > 0) {
                            ArrayList<String> freeIdList = new ArrayList<>();
                            Collections.addAll(freeIdList, freeStickerArr);
                            if (freeIdList.contains(imgIdStr)) {
                                isFree = true;
                            }
                        }
                        stickerImg.setIsFree(isFree ? 1 : 0);
                    }
                    // Uses the same duplicate rule as the tag list: a null id becomes -1 and
                    // existing null ids never match. The check runs against the results list as it
                    // stood before this page.
                    int newId = stickerImg.getImgId() != null ? stickerImg.getImgId() : -1;
                    boolean isDuplicate = false;
                    for (BgImage existing : currentResults) {

                        if (existing != null && existing.getImgId() != null && existing.getImgId() == newId) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        newContentItems.add(stickerImg);
                    }
                }
            }

            // 4) On page 1, push the latest-catalog strip into place.
            if (pageSize == 1) {
                // The strip is updated only when the latest adapter exists, the response code is
                // not 427, and at least one non-featured entry came back.
                if (fragment.latestAdapter != null
                        && response.getCode() != 427
                        && !newCatalogItems.isEmpty()) {
                    ArrayList<CatalogItem> uniqueCatalogItems = new ArrayList<>();
                    if (fragment.catalogItems.isEmpty()) {
                        uniqueCatalogItems.addAll(newCatalogItems);
                    } else {
                        for (CatalogItem newItem : newCatalogItems) {
                            int newId = newItem.getCatalogId() != null ? newItem.getCatalogId() : -1;
                            boolean isDuplicate = false;
                            for (CatalogItem existingItem : (ArrayList<CatalogItem>) fragment.catalogItems) {
                                if (existingItem != null && existingItem.getCatalogId() != null
                                        && existingItem.getCatalogId() == newId) {
                                    isDuplicate = true;
                                    break;
                                }
                            }
                            if (!isDuplicate) {
                                uniqueCatalogItems.add(newItem);
                            }
                        }
                    }

                    // When the strip was empty before this page, the results list is reset to a
                    // single item with id -21, so that marker leads the grid ahead of the results.
                    if (fragment.catalogItems.isEmpty()) {
                        currentResults.clear();
                        currentResults.add(new BgImage(-21));
                    }

                    if(!uniqueCatalogItems.isEmpty()) {
                        fragment.catalogItems.addAll(uniqueCatalogItems);
                        // Only position 0 of the latest adapter is refreshed, however many entries
                        // were added.
                        fragment.latestAdapter.notifyItemChanged(0);
                    }
                }

                // Append new results, or fall back to loadSearchPage when there are none.
                if (currentResults != null && !newContentItems.isEmpty()) {
                    // First data means the list is empty or holds only the -21 marker. Example:
                    // [-21] plus 3 new stickers becomes [-21, -5, a, b, c].
                    boolean isFirstData = currentResults.isEmpty() ||
                                    (currentResults.size() == 1 && currentResults.get(0).getImgId() != null && currentResults.get(0).getImgId() == -21);
                    // Add the -5 marker item before the first results.
                    if (isFirstData) {
                        currentResults.add(new BgImage(-5));
                    }
                    currentResults.addAll(newContentItems);
                    // Animate the list only when the first results appear.
                    if (isFirstData) {
                        RecyclerView recyclerView = fragment.stickerResultList;
                        if (recyclerView != null) {
                            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(
                                    recyclerView.getContext(), AnimationIds.layout_animation_from_bottom_less_dilay));
                            recyclerView.scheduleLayoutAnimation();
                        }
                    }
                    // The range covers only the new stickers and starts at the adapter's item
                    // count minus their number. For the example above, with those 5 items in the
                    // adapter, it is position 2 for 3 items.
                    stickerAdapter.notifyItemRangeInserted(stickerAdapter.items.size() - newContentItems.size(), newContentItems.size());
                } else {
                    // On page 1, when no new stickers arrive, these views are hidden again before
                    // the fallback load.
                    if (emptyView != null && fragment.errorView != null && fragment.errorProgressBar != null) {
                        emptyView.setVisibility(View.GONE);
                        fragment.errorView.setVisibility(View.GONE);
                        fragment.errorProgressBar.setVisibility(View.GONE);
                    }
                    SearchStickerFragment.loadSearchPage(fragment, pageSize, Boolean.TRUE.equals(data.hasNextPage()));
                }
            } else if(!newContentItems.isEmpty()) {
                // Later pages append unique stickers without markers or animation; a page with
                // none adds nothing and does not reload.
                currentResults.addAll(newContentItems);
                stickerAdapter.notifyItemRangeInserted(stickerAdapter.items.size() - newContentItems.size(), newContentItems.size());
            }
        }
        // 5) Advance the sticker grid cursor.
        if (Boolean.TRUE.equals(data.hasNextPage())) {
            StickerGridAdapter gridAdapter = fragment.stickerAdapter;
            // With more pages, currentType receives the next page number (for example 4 after page
            // 3) and isRefreshing is set. Otherwise only isRefreshing is cleared and currentType
            // keeps its old value.
            gridAdapter.currentType = pageSize + 1;
            gridAdapter.isRefreshing = true;
        } else {
            fragment.stickerAdapter.isRefreshing = false;
        }
    }
}
