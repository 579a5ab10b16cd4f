/*
 * Shows the images of one sticker catalog in a paged grid and returns a tapped image's path to the
 * calling activity. onCreate reads the catalog id, orientation, free flag and name from the
 * arguments. onViewCreated loads ads for users who are not ad-free, builds the MediaGridAdapter
 * and requests page 1. loadPage sends either a guest login request when no session token exists or
 * a request for 40 images, passing this fragment to the response handlers and to the
 * StickerResultTask objects. A tap calls confirmSelection only for ad-free users, free catalogs or
 * image ids in the session's free list.
 */
package com.talnedor.birthdayinvitation.sticker.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.ads.AdGate;
import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.ads.RewardedUnlockAd;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.data.remote.ErrorResponseHandler;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.networking.model.PageRequest;
import com.talnedor.birthdayinvitation.networking.model.StickerCategoryResponse;
import com.talnedor.birthdayinvitation.sticker.BaseFragmentActivity;
import com.zenmetor.networklibrary.GsonRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.gms.internal.ads.lq;
import com.google.gson.Gson;

import app.evlenia.ResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import com.android.volley.DefaultRetryPolicy;

import app.util.ListUtils;

import app.res.Integers;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.colorpicker.MultiTargetAdapter;

import app.adapter.MediaGridAdapter;

import app.background.listeners.ErrorResponseListener;

import app.svg.DialogUtils;

import app.callbacks.BackgroundSelectionCallback;
import app.callbacks.SearchQueryCallback;

import app.sticker.callbacks.StickerResultClickListener;
import app.sticker.callbacks.StickerResultResponseHandler;
import app.sticker.callbacks.StickerResultTask;

/**
 * Catalog detail screen - loads the catalog's sticker images using the user's
 * session token (from {@link SessionManager}) for API authorization.
 */
public class CollectionStickerResultFragment extends BaseFragment implements
        BackgroundSelectionCallback,
        SearchQueryCallback {

    public BaseFragmentActivity activity6;
    public RecyclerView recyclerView;
    public ImageView bottomTopImage;
    public TextView progressIndicator;
    public RelativeLayout errorView;
    public RelativeLayout emptyView;
    public LinearLayout anchorView;
    public FrameLayout bannerAdView;

    public int orientation = 1;
    public int catalogId;
    /**
     * Copied from the is_free argument; when true, any tapped image goes to confirmSelection.
     */
    public boolean isFree = false;
    public int logoStickerType;
    public String catalogName = "";

    public MediaGridAdapter imageAdapter;
    /**
     * Grid rows, held as BgImage entries. The trimming helpers remove trailing null entries and a
     * trailing entry whose image id is -11. The field is final, so the list is cleared in place
     * rather than replaced.
     */
    public final ArrayList images = new ArrayList<>();
    /**
     * Path of the tapped image, set in onBackgroundSelected and sent back by returnSelectedImage
     * only when it is non-blank.
     */
    public String imagePath = "";
    public String selectedImageId = "";
    /**
     * Set true on an accepted tap; while it is true, onBackgroundSelected ignores further taps.
     */
    public boolean selectionInProgress = false;
    /**
     * Main-thread handler created in onCreate and cleared in onDestroyView; the 500 ms task from
     * onBackgroundSelected is posted only while it is non-null.
     */
    public Handler handler;

    /**
     * Clears placeholders after loading stops and shows the error view when the first page is empty.
     */
    public static void finishLoading(CollectionStickerResultFragment fragment, int page, boolean postRefresh) {
        // Order matters: trailing nulls go first so that the removeLoadingPlaceholder calls see a
        // real last entry. Example: [A, X with id -11, null] becomes [A, X] and then [A]; the
        // second call handles a second -11 entry directly before the first.
        fragment.removeTrailingEmptyItems();
        // removeLoadingPlaceholder casts the last entry to BgImage, and any exception here is
        // caught so the flags below are still reset.
        try {
            fragment.removeLoadingPlaceholder();
            fragment.removeLoadingPlaceholder();
        } catch (Exception e) {
            e.getMessage();
        }
        MediaGridAdapter adapter = fragment.imageAdapter;
        if (adapter != null) {
            // With hasMore false, a later onLoadMore takes its else branch and only trims the
            // list.
            adapter.isLoading = false;
            adapter.hasMore = false;
        }
        // Only an empty first page shows the error view; an empty later page leaves the grid as it
        // is.
        if (page == 1 && fragment.images.isEmpty()) {
            fragment.updateEmptyState();
        }
        if (postRefresh) {
            RecyclerView list = fragment.recyclerView;
            if (list != null) {
                MediaGridAdapter currentAdapter = fragment.imageAdapter;
                if (currentAdapter != null) {
                    currentAdapter.isLoading = false;
                    // Posting to the RecyclerView runs task 3 on the UI thread after the current
                    // work; it is posted only when both the view and the adapter exist.
                    list.post(new StickerResultTask(fragment, 3));
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This is BaseFragment's activity reference, which is null when the host is not a
        // BaseFragmentActivity, so later code tests it with isActivityUsable.
        activity6 = activity;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DialogUtils.isActivityUsable(activity6) && isAdded()) {
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                DialogUtils.getScreenWidth(activity6);
                DialogUtils.getScreenHeight(activity6);
                // Re-reads the span count resource, which can differ for the new configuration,
                // then recomputes item sizes and rebinds the rows if items exist.
                int columns = activity6.getResources().getInteger(Integers.sticker_grid_span_count);
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(columns);
                if (imageAdapter != null && DialogUtils.isActivityUsable(activity6)) {
                    imageAdapter.computeItemSize(activity6);
                    if (imageAdapter.items != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main looper so that delayed tasks posted from onBackgroundSelected run on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper());
        Bundle args = getArguments();
        if (args != null) {
            // Keys read without defaults become 0 or false when absent, so a missing catalog id
            // requests catalog 0.
            catalogId = args.getInt("collection_catalog_id");
            orientation = args.getInt("orientation");
            isFree = args.getBoolean("is_free");
            logoStickerType = args.getInt("logo_sticker_type");
            args.getBoolean("is_come_from_stock_sticker");
            catalogName = args.getString("catalog_name", "");
            args.getString(
                    "analytic_event_param_name",
                    "");
        }
        // Falls back to the drawer_collection string when no name was passed. The toolbar title is
        // set only when the host is a BaseFragmentActivity with a non-null toolbarTitle.
        String finalTitle = !catalogName.isEmpty() ? catalogName : getString(StringIds.drawer_collection);
        BaseFragmentActivity myActivity = activity;
        TextView titleText = (myActivity != null) ? myActivity.toolbarTitle : null;
        if (titleText != null) titleText.setText(finalTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.sticker_collection_new, container, false);

        recyclerView = view.findViewById(ViewIds.listAllBg);
        bottomTopImage = view.findViewById(ViewIds.imgBottomTop);
        progressIndicator = view.findViewById(ViewIds.txtProgressIndicator);
        errorView = view.findViewById(ViewIds.errorView);
        emptyView = view.findViewById(ViewIds.emptyView);
        anchorView = view.findViewById(ViewIds.anchorView);
        bannerAdView = view.findViewById(ViewIds.bannerAdView);

        TextView labelError = view.findViewById(ViewIds.labelError);
        labelError.setText(StringIds.err_error_list);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ad-free users skip all ad loading. The interstitial load and rewarded preload still run
        // in landscape; only the banner depends on orientation.
        if (!SessionManager.getInstance().isAdFreePurchased()) {
            // Load the banner ad in portrait
            if (bannerAdView != null && DialogUtils.isActivityUsable(activity6) && isAdded() && orientation == 1) {
                AdManager.getInstance().loadBanner(activity6, bannerAdView);
            }
            AdManager.getInstance().loadInterstitialAd();
            RewardedUnlockAd.preload();
        }
        // Without a RecyclerView or a usable host no adapter is made and imageAdapter stays null,
        // and every later adapter call in this class is skipped by its null check.
        if (recyclerView != null && DialogUtils.isActivityUsable(activity6) && isAdded()) {
            Resources res = activity6.getResources();
            int columns = res.getInteger(Integers.sticker_grid_span_count);
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), columns));

            Drawable d = activity6.getDrawable(DrawableIds.ic_poster_branding);
            Context appContext = activity6.getApplicationContext();
            lq labelSettings = new lq(appContext, d);

            imageAdapter = new MediaGridAdapter(activity6, recyclerView, labelSettings, images);
            // allUnlocked mirrors the is_free argument, and both callback and loadMoreListener
            // point back at this fragment.
            imageAdapter.allUnlocked = isFree;
            imageAdapter.callback = this;
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.loadMoreListener = this;
            imageAdapter.listener = new MultiTargetAdapter(17, this)::dispatch;
        }

        if (bottomTopImage != null) {
            bottomTopImage.setOnClickListener(new StickerResultClickListener(this, 0));
        }
        if (errorView != null) {
            errorView.setOnClickListener(new StickerResultClickListener(this, 1));
        }

        // Clearing before loadPage(1) makes page 1 start from an empty list, which is the
        // condition loadPage uses to show the progress indicator.
        images.clear();
        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();

        loadPage(1);
    }

    /**
     * Loads a page of the catalog's images; without a session token a login
     * request is sent instead.
     */
    public final void loadPage(final int p) {
        // Safety: ensure loading placeholder is not present when we start a new page
        try {
            removeLoadingPlaceholder();
            removeLoadingPlaceholder();
        } catch (Exception ignored) {
        }
        if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);

        // With a null or empty token, the guest login request is sent instead of the page request,
        // the page number p goes to the ResponseHandler, and this call makes no page request.
        String authToken = SessionManager.getInstance().getSessionToken();

        // Without a session token, log in first.
        if (authToken == null || authToken.isEmpty()) {
            GsonRequest loginReq =
                    new GsonRequest(
                            ApiEndpoints.guestLoginUrl,
                            "{}",
                            DoLoginResponse.class,
                            null,
                            new ResponseHandler(
                                    p, 2, this),
                            new ErrorResponseHandler(2, this));
            // The request is queued only while the host is usable and the fragment is added;
            // otherwise it is dropped and neither handler runs.
            if (DialogUtils.isActivityUsable(activity6) && isAdded()) {
                loginReq.setShouldCache(false);
                // A 60000 ms timeout with one retry; the tag lets onDestroy cancel the request.
                loginReq.setRetryPolicy(new DefaultRetryPolicy(
                        60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                loginReq.setTag("CollectionStickerResult");
                MyVolley
                        .getInstance(activity6.getApplicationContext()).addRequest(loginReq);
            }
            return;
        }

        PageRequest pr = new PageRequest();
        pr.setPage(p);
        // Each page asks for 40 images of this catalog, and the session caching setting is sent as
        // 1 or 0.
        pr.setItemCount(40);
        pr.setCatalogId(catalogId);
        pr.setIsCacheEnabled(SessionManager.getInstance().isApiCachingEnabled() ? 1 : 0);

        String json = new Gson().toJson(pr, PageRequest.class);

        if (p == 1 && (images == null || images.isEmpty())) {
            if (progressIndicator != null) progressIndicator.setVisibility(View.VISIBLE);
        }
        // hasMore stays false while this request runs, so any onLoadMore call in the meantime only
        // trims trailing nulls instead of posting tasks.
        if (imageAdapter != null) imageAdapter.hasMore = false;

        HashMap<String, String> headers = new HashMap<>();
        // The session token is sent as a Bearer token in the Authorization header.
        headers.put("Authorization", "Bearer " + authToken);

        String url = ApiEndpoints.imagesByCatalogUrl;
        GsonRequest req = new GsonRequest(
                url,
                json,
                StickerCategoryResponse.class,
                headers,
                new StickerResultResponseHandler(this, p),
                new ErrorResponseListener(p, 1, this));

        if (DialogUtils.isActivityUsable(activity6) && isAdded()) {
            req.addQueryParam("api_name", url);
            req.addQueryParam("request_json", json);
            req.setShouldCache(true);
            if (SessionManager.getInstance().isApiCachingEnabled()) {
                // With caching on, the response is kept for 86400000 ms, which is 24 hours.
                req.setCacheTtl(86400000L);
            } else {
                // With caching off, the stored entry is fully expired, so it is not served.
                // setShouldCache(true) still stores the new response.
                MyVolley
                        .getInstance(activity6.getApplicationContext())
                        .getRequestQueue()
                        .getCache()
                        .invalidate(req.getCacheKey(), true);
            }
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            req.setTag("CollectionStickerResult");
            MyVolley.getInstance(activity6.getApplicationContext()).addRequest(req);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag before super.onDestroy stops Volley from delivering responses to the
        // login and page requests after the fragment is destroyed.
        if (activity6 != null) {
            MyVolley.getInstance(activity6.getApplicationContext())
                    .cancelAll("CollectionStickerResult");
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Removing all callbacks drops a pending 500 ms selection task; with handler null,
            // later taps skip posting it.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public final void returnSelectedImage() {
        // Needs a usable host and a non-blank path, so a path of only spaces is ignored. The
        // result carries img_path and orientation with RESULT_OK, and then the activity finishes.
        if (DialogUtils.isActivityUsable(activity6) && imagePath != null && !imagePath.trim().isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("img_path", imagePath);
            intent.putExtra("orientation", orientation);
            activity6.setResult(Activity.RESULT_OK, intent);
            activity6.finish();
        }
    }

    public final void removeTrailingEmptyItems() {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }
        // Remove only trailing null entries
        if (images != null) {
            // Removes from the end while the entry given by ListUtils.getFromEnd(1, images) is
            // null, notifying the adapter for each index. Example: [A, null, null] removes index 2
            // and then index 1, leaving [A]; an exception stops the loop.
            while (!images.isEmpty()) {
                Object last = ListUtils.getFromEnd(1, images);
                if (last == null) {
                    // Found a trailing empty item, remove it
                    int idx = images.size() - 1;
                    try {
                        images.remove(idx);
                        if (imageAdapter != null) {
                            imageAdapter.notifyItemRemoved(idx);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        break;
                    }
                } else {
                    // Last item is not empty, we can stop checking
                    break;
                }
            }
        }

    }

    public final void removeLoadingPlaceholder() {
        // Checks the last entry only. It is removed when it is a BgImage with image id -11. A null
        // last entry or any other id leaves the list unchanged, and a non-BgImage entry makes the
        // cast throw.
        if (!images.isEmpty()) {
            int idx = images.size() - 1;
            BgImage item = (BgImage) images.get(idx);
            if (item != null && item.getImgId() != null && item.getImgId() == -11) {
                images.remove(idx);
                if (imageAdapter != null) {
                    imageAdapter.notifyItemRemoved(idx);
                }
            }
        }
    }

    public final void updateEmptyState() {
        // Does nothing unless both views exist. With images present, both views are hidden; with
        // none, the error view shows and the empty view stays hidden, so the empty view is never
        // made visible here.
        if (errorView != null && emptyView != null) {
            if (!images.isEmpty()) {
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                return;
            }
            errorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(int p, boolean failed) {
        // When more pages exist, task 0 is posted first. A failed load then retries page p at once
        // through loadPage, while a normal call posts task 1 instead.
        if (imageAdapter != null && imageAdapter.hasMore) {
            if (recyclerView != null) {
                recyclerView.post(new StickerResultTask(this, 0));
            }
            if (failed) {
                loadPage(p);
            } else if (recyclerView != null) {
                recyclerView.post(new StickerResultTask(this, 1));
            }
        } else {
            // No more pages: drop trailing placeholders
            removeTrailingEmptyItems();
            if (imageAdapter != null) {
                imageAdapter.isLoading = false;
            }
        }
    }

    /**
     * Called when an image is tapped.
     */
    @Override
    public void onBackgroundSelected(int index, Object item, String imgPath) {
        // Empty paths, and taps made while a selection is in progress, are ignored.
        if (imgPath == null || imgPath.isEmpty() || selectionInProgress) return;
        selectionInProgress = true;
        if (handler != null) {
            // Task 2 is posted to the main handler to run 500 ms after the tap.
            handler.postDelayed(new StickerResultTask(this, 2), 500);
        }
        BgImage imageItem = (BgImage) item;
        imagePath = imgPath;
        // The id is read from images at index, not from item, so index must be valid for images.
        // Its string form is compared below; for example, image id 42 becomes "42".
        selectedImageId = String.valueOf(((BgImage) images.get(index)).getImgId());
        SessionManager sm = SessionManager.getInstance();
        // Ad-free users confirm any image. Otherwise a free catalog confirms any image, and a
        // non-free catalog confirms only ids in the session's free id list.
        if (sm.isAdFreePurchased()) {
            confirmSelection();
            return;
        }
        boolean isIdInFreeIds = false;
        if (!isFree) {
            String[] freeIds = sm.getStickerFreeIds();
            if (freeIds != null && freeIds.length > 0) {
                // Example: with free ids {"7", "42"}, selected id "42" confirms, while "43" falls
                // through and the method returns without confirming.
                isIdInFreeIds = Arrays.asList(freeIds).contains(selectedImageId);
            }

            if (isIdInFreeIds) {
                confirmSelection();
                return;
            }
            // Premium image: the selection is not confirmed.
            StickerOptFragment parent = (StickerOptFragment) getParentFragment();
            return;
        }
        confirmSelection();
    }

    public final void confirmSelection() {
        // Ad-free users get the result at once. Others go through AdGate with the "asset_select"
        // placement and task 4, and nothing happens when the host is not usable.
        if (SessionManager.getInstance().isAdFreePurchased()) {
            returnSelectedImage();
            return;
        }
        if (DialogUtils.isActivityUsable(activity6)) {
            AdGate.showInterstitialAtTransition(activity6, "asset_select", new StickerResultTask(this, 4));
        }
    }

    @Override
    public void onBackgroundLongClick(int pos, Object newValue) {
        // No-op
    }
}
