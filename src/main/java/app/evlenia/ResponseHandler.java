/*
 * A Volley success listener that routes a response to one of three screens by mode. Mode 0 passes
 * a popular-tags page to HomeSearchFragment, and mode 1 merges a search page into
 * SearchResultActivity's poster list. Any other mode stores a session token from a login response
 * and reloads a CollectionStickerResultFragment page. target is cast to the screen that the mode
 * expects, and index carries the page number through the request.
 */
package app.evlenia;

import com.android.volley.Response.Listener;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.networking.model.PopularTagsResponse;
import com.talnedor.birthdayinvitation.sticker.graphics.CollectionStickerResultFragment;
import com.talnedor.birthdayinvitation.ui.home.CategoryData;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.home.PosterItem;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;
import com.talnedor.birthdayinvitation.ui.home.SearchTemplateData;
import com.talnedor.birthdayinvitation.ui.home.SearchTemplateResponse;

import java.util.ArrayList;

public final class ResponseHandler implements Listener {

    public final int    mode;
    public final Object target;
    public final int    index;

    /**
     * The arguments come in the order index, mode, target, which differs from the field order.
     */
    public ResponseHandler(int index, int mode, Object target) {
        this.mode   = mode;
        this.target = target;
        this.index  = index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Object raw) {
        switch (mode) {
            case 0: {
                // ── HomeSearchFragment: popular tags page ─────────────────────
                HomeSearchFragment hsf = (HomeSearchFragment) target;
                int pageIndex = index;
                hsf.onPageResponse((PopularTagsResponse) raw, pageIndex);
                break;
            }

            case 1: {
                // ── SearchResultActivity: search results page ─────────────────
                SearchResultActivity sra  = (SearchResultActivity) target;
                SearchTemplateResponse data = (SearchTemplateResponse) raw;
                ArrayList<PosterItem> items = sra.posters;
                // The refresh spinner, both footers and the error view are cleared first, so they
                // go even when the screen is no longer usable or the body is null.
                if (sra.swipeRefresh != null) sra.swipeRefresh.setRefreshing(false);
                sra.removeEndFooter();
                sra.removeLoadingFooter();
                sra.hideErrorView();

                if (DialogUtils.isContextUsable(sra) && data != null) {
                    data.toString();
                    SearchTemplateData sd = data.getData();
                    int pageNum = index;
                    // A missing or empty category list skips to onResultsReceived at the end, with
                    // the next-page flag, or false when sd or the flag is null.
                    if (sd != null && sd.getCategoryList() != null
                            && sd.getCategoryList().size() != 0) {

                        ArrayList<CategoryData> catList = sd.getCategoryList();
                        ArrayList<PosterItem> incoming = new ArrayList<>();
                        if (catList != null) {
                            // Categories are flattened in order into one list, and each poster is
                            // tagged with its category's name.
                            for (CategoryData cd : catList) {
                                if (cd.getPosters() != null) {
                                    for (Object o : cd.getPosters()) {
                                        PosterItem item = (PosterItem) o;
                                        item.setCategoryName(cd.getCatName());
                                        incoming.add(item);
                                    }
                                }
                            }
                        }

                        // Categories that exist but hold no posters are reported the same way as
                        // having no categories.
                        if (incoming.size() == 0) {
                            sra.onResultsReceived(pageNum,
                                    sd.getIsNextPage() != null ? sd.getIsNextPage() : false);
                        } else {
                            ArrayList<PosterItem> filtered = new ArrayList<>();
                            // With an empty list every incoming item is taken as is. Otherwise
                            // items without an id are dropped, and items whose id is already shown
                            // are skipped, found by a linear scan of the current list for each
                            // item.
                            if (items.size() == 0) {
                                filtered.addAll(incoming);
                            } else {
                                for (PosterItem p : incoming) {
                                    if (p.getId() == null) continue;
                                    boolean dupe = false;
                                    for (PosterItem existing : items) {
                                        if (existing != null && existing.getId() != null
                                                && existing.getId().equals(p.getId())) {
                                            dupe = true; break;
                                        }
                                    }
                                    if (!dupe) filtered.add(p);
                                }
                            }

                            // Page 1 redraws the whole list and replays the layout animation; if
                            // every item was a duplicate, it reports the page instead.
                            if (pageNum == 1) {
                                if (filtered.size() > 0) {
                                    items.addAll(filtered);
                                    if (sra.resultAdapter != null)
                                        sra.resultAdapter.notifyDataSetChanged();
                                    if (sra.recycler != null)
                                        sra.recycler.scheduleLayoutAnimation();
                                } else {
                                    sra.onResultsReceived(pageNum,
                                            sd.getIsNextPage() != null ? sd.getIsNextPage() : false);
                                }
                            } else {
                                // Later pages announce only the appended range: 20 shown plus 8
                                // new gives an insert of 8 items at position 20.
                                items.addAll(filtered);
                                if (sra.resultAdapter != null)
                                    sra.resultAdapter.notifyItemRangeInserted(
                                            items.size() - filtered.size(), filtered.size());
                            }

                            // With a next page, the adapter's pageIndex becomes pageNum + 1. In
                            // either case isLoading is cleared and hasMore follows the flag.
                            if (sd.getIsNextPage() != null && sd.getIsNextPage()) {
                                if (sra.resultAdapter != null) {
                                    sra.resultAdapter.pageIndex = pageNum + 1;
                                    sra.resultAdapter.hasMore   = true;
                                    sra.resultAdapter.isLoading = false;
                                }
                            } else {
                                if (sra.resultAdapter != null) {
                                    sra.resultAdapter.hasMore   = false;
                                    sra.resultAdapter.isLoading = false;
                                }
                            }
                        }
                    } else {
                        sra.onResultsReceived(pageNum,
                                sd != null && sd.getIsNextPage() != null
                                        ? sd.getIsNextPage() : false);
                    }
                }
                break;
            }

            default: {
                // ── CollectionStickerResultFragment: login token response ─
                CollectionStickerResultFragment cfr = (CollectionStickerResultFragment) target;
                DoLoginResponse response = (DoLoginResponse) raw;
                // Stops when the activity is unusable or the fragment is detached, before the
                // response is read.
                if (!DialogUtils.isContextUsable(cfr.activity6) || !cfr.isAdded()) break;
                String sessionToken = response.getResponse().getSessionToken();
                // Only a non-empty token is stored and followed by a reload of page index;
                // otherwise nothing happens.
                if (sessionToken != null && !sessionToken.isEmpty()) {
                    SessionManager.getInstance().setSessionToken(sessionToken);
                    cfr.loadPage(index);
                }
                break;
            }
        }
    }
}
