/*
 * Routes item taps from the sticker search screen into SearchStickerFragment. A tag tap opens the
 * catalog for that tag. A background selection with a non-empty query records the chosen image,
 * then either shows the paywall or asks the StickerOptFragment to open after an ad. A selection
 * sets the fragment's isLoadingMore flag and posts its refreshRunnable, a SearchStickerLoaderTask,
 * 500 ms later. A task of a type other than 0 or 1 clears that flag, so taps inside the window are
 * dropped. All state read or written lives on the shared fragment.
 */
package app.sticker.callbacks;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.BackgroundSelectionCallback;
import app.sticker.listeners.StickerItemListener;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerOptFragment;

import java.util.ArrayList;
import java.util.Collections;

public final class SearchStickerCallbacks implements StickerItemListener, BackgroundSelectionCallback {
    public final SearchStickerFragment fragment;

    public SearchStickerCallbacks(SearchStickerFragment searchStickerFragment) {
        this.fragment = searchStickerFragment;
    }

    @Override
    public final void onItemClicked(int position, int index, String tag) {
        // Hands the position and tag to the fragment's static openCatalogActivity, which works out
        // what to open.
        SearchStickerFragment.openCatalogActivity(this.fragment, position, tag);
    }

    @Override
    public void onBackgroundLongClick(int i, Object obj) {
    }

    @Override
    public final void onBackgroundSelected(int i, Object item, String query) {
        Fragment optFragment;
        // A null or empty query returns at once, so the flag, the handler post and the selection
        // fields all stay untouched.
        if (query != null && !query.isEmpty()) {
            SearchStickerFragment searchStickerFragment = fragment;
            // Ignore repeated taps until the delayed reset runs
            if (!searchStickerFragment.isLoadingMore) {
                // The flag is set before the post, so a second call arriving before the 500 ms
                // runnable fires is ignored. If handler or refreshRunnable is null, nothing is
                // posted and the flag stays true.
                searchStickerFragment.isLoadingMore = true;
                Handler handler = searchStickerFragment.handler;
                if (handler != null) {
                    SearchStickerLoaderTask refreshRunnable = searchStickerFragment.refreshRunnable;
                    if (refreshRunnable != null) {
                        handler.postDelayed(refreshRunnable, 500);
                    }
                }
                searchStickerFragment.pendingQuery = query;
                // The adapter position i indexes searchResults directly, and that entry is cast to
                // BgImage. Its id, as a string, becomes selectedQuery and is used below for the
                // free-list check.
                BgImage bgImage = (BgImage) searchStickerFragment.searchResults.get(i);
                searchStickerFragment.selectedQuery = String.valueOf(bgImage.getImgId());
                // Paid stickers need a purchase unless their id is in the free list
                if (bgImage.getIsFree().intValue() != 1 && !SessionManager.getInstance().isAdFreePurchased()) {
                    String imageId = searchStickerFragment.selectedQuery;
                    String[] stickerFreeIds = SessionManager.getInstance().getStickerFreeIds();
                    boolean contains = false;
                    // Ids are compared as strings: for image id 42, selectedQuery is "42" and
                    // matches only an entry of exactly "42". A null or empty list leaves contains
                    // false, so the paywall path runs.
                    if (stickerFreeIds != null && stickerFreeIds.length > 0) {
                        ArrayList arrayList = new ArrayList();
                        Collections.addAll(arrayList, stickerFreeIds);
                        contains = arrayList.contains(imageId);
                    }
                    if (!contains) {
                        FragmentActivity activity = searchStickerFragment.getActivity();
                        if (DialogUtils.isContextUsable(activity)) {
                            // After showing the paywall under the key "sticker_pro", the method
                            // returns, so the opt fragment is not told to open.
                            PaywallBottomSheetFragment.showIfNotShown(activity.getSupportFragmentManager(), "sticker_pro");
                            return;
                        } else {
                            searchStickerFragment.getParentFragment();
                            return;
                        }
                    }
                }
                // Reached for free, purchased or listed items. The StickerOptFragment is looked up
                // by its class-name tag. It receives openAfterAd only when the activity is usable,
                // this fragment is added and the found fragment has that type.
                FragmentActivity activity = searchStickerFragment.getActivity();
                if (DialogUtils.isContextUsable(activity) && searchStickerFragment.isAdded() && (optFragment = activity.getSupportFragmentManager().findFragmentByTag(StickerOptFragment.class.getName())) != null && (optFragment instanceof StickerOptFragment)) {
                    ((StickerOptFragment) optFragment).openAfterAd();
                }
            }
        }
    }
}
