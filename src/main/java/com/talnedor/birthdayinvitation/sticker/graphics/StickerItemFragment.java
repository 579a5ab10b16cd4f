/*
 * Shows a grid of stickers for one catalog, filling it from a process-wide cache keyed by catalog
 * id when an entry exists and otherwise requesting the list over the network with Volley. onCreate
 * reads the arguments, seeds the cache and sets the free flag; onViewCreated wires the grid
 * adapter and either copies cached items into stickerList or calls fetchStickers. Picking a
 * sticker either tells a parent StickerOptFragment to proceed or, for locked items, opens a
 * paywall sheet. Requests are tagged with the catalog id and this instance's identity hash so that
 * release, called from onDestroy and onDetach, can cancel them.
 */
package com.talnedor.birthdayinvitation.sticker.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaGridAdapter;
import app.sticker.callbacks.StickerItemClickListener;
import app.sticker.callbacks.StickerItemLoadTask;
import app.config.ApiConfig;
import app.dispatch2.TaskRunner;
import app.quanozo.ApiParamsRequest;
import handlers.ItemActionHandler;
import app.callbacks.BackgroundSelectionCallback;
import app.callbacks.SearchQueryCallback;
import app.res.DrawableIds;
import app.res.Integers;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.local.TimestampUtil;
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.data.remote.ApiResponseHandler;
import com.talnedor.birthdayinvitation.data.remote.ErrorResponseHandler;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.gms.internal.ads.lq;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import com.android.volley.DefaultRetryPolicy;

public class StickerItemFragment extends ProgressFragment implements SearchQueryCallback, BackgroundSelectionCallback {
    /**
     * Static, so it is shared by every instance and outlives any one fragment; keys are catalog
     * ids and values are lists of BgImage, and onCreate only ever puts non-empty lists.
     */
    public static final ConcurrentHashMap stickerCache = new ConcurrentHashMap<>();
    public MediaGridAdapter adapter;
    public int catalogId;
    public Activity hostActivity;
    public TextView progressIndicator;
    public RelativeLayout errorView, emptyView;
    public ProgressBar errorProgressBar;
    public RecyclerView recyclerView;
    public ImageView bottomTopImage;
    public Handler mainHandler;
    public TaskRunner loadRunnable;
    public int logoStickerType;
    /**
     * Starts at 1, but onCreate overwrites it with 0 whenever arguments exist and lack an
     * "orientation" entry.
     */
    public int orientation = 1;
    /**
     * The same list object is handed to the adapter, so every change here must be followed by a
     * notify call. Besides stickers it can hold null placeholders at its end and BgImage
     * placeholders whose image id is -11.
     */
    public final ArrayList stickerList = new ArrayList<>();
    /**
     * selectionLocked is set on the first accepted tap in onBackgroundSelected, and every later
     * tap is ignored while it stays true.
     */
    public boolean isFree = false, stickerReplace = false, selectionLocked;
    public String selectedImageUrl = "";


    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = activity;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TimestampUtil(hostActivity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when the key is missing; cache lookups only happen for positive ids,
            // so a fragment with id 0 always goes to the network.
            catalogId = bundle.getInt("catalog_id", 0);
            orientation = bundle.getInt("orientation", 0);
            isFree = bundle.getBoolean("is_free", false);
            logoStickerType = bundle.getInt("logo_sticker_type", 0);
            bundle.getString("analytic_event_param_name");
            bundle.getString("category_name");
            stickerReplace = bundle.getBoolean("sticker_replace", false);

            // A wrong type under "sticker_images" throws a ClassCastException, which is swallowed
            // and leaves the cache untouched; an empty or missing list is not cached either.
            try {
                ArrayList list = (ArrayList) bundle.getSerializable("sticker_images");
                if (list != null && !list.isEmpty()) {
                    stickerCache.put(catalogId, list);
                }
            } catch (Exception ignored) {
            }
        }
        // Bound to the main looper, so loadRunnable runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        loadRunnable = new TaskRunner(22, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.sticker_list, container, false);
        recyclerView = view.findViewById(ViewIds.listAllBg);
        bottomTopImage = view.findViewById(ViewIds.imgBottomTop);
        progressIndicator = view.findViewById(ViewIds.txtProgressIndicator);
        errorView = view.findViewById(ViewIds.errorView);
        emptyView = view.findViewById(ViewIds.emptyView);
        errorProgressBar = view.findViewById(ViewIds.errorProgressBar);
        ((TextView) view.findViewById(ViewIds.labelError)).setText(StringIds.err_error_list);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (bottomTopImage != null)
            bottomTopImage.setOnClickListener(new StickerItemClickListener(this, 0));
        if (errorView != null) {
            errorView.setOnClickListener(new StickerItemClickListener(this, 1));
        }
        // The adapter is only created when the host is usable and the fragment is added; otherwise
        // it stays null, which is why every later adapter call checks for null.
        if (recyclerView != null && DialogUtils.isContextUsable(hostActivity) && isAdded()) {
            // The span count comes from an integer resource, so it can change with the
            // configuration; onConfigurationChanged reads it again.
            int i = requireContext().getResources().getInteger(Integers.sticker_grid_span_count);
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), i));

            adapter = new MediaGridAdapter(hostActivity, recyclerView, new lq(hostActivity.getApplicationContext(), hostActivity.getDrawable(DrawableIds.ic_poster_branding)), stickerList);
            adapter.allUnlocked = isFree;
            adapter.callback = this;

            recyclerView.setAdapter(adapter);
            adapter.listener = new ItemActionHandler(3, this);
            adapter.loadMoreListener = this;
        }
        ArrayList<BgImage> cachedStickers = null;
        // On a cache hit paging is turned off with hasMore false and the list is shown at once. On
        // a miss the list and adapter are reset before asking for page 1.
        if (catalogId > 0) cachedStickers = (ArrayList<BgImage>) stickerCache.get(catalogId);
        if (cachedStickers != null && !cachedStickers.isEmpty()) {
            stickerList.clear();
            stickerList.addAll(cachedStickers);
            if (adapter != null) {
                adapter.hasMore = false;
                adapter.isLoading = false;
                adapter.notifyDataSetChanged();
            }
            if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);
        } else {
            stickerList.clear();
            if (adapter != null) {
                adapter.hasMore = false;
                adapter.isLoading = false;
                adapter.notifyDataSetChanged();
            }
            // fetchStickers checks the cache again, so an entry stored in the meantime is used
            // instead of a request.
            fetchStickers(1);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // isFree can only go from false to true here. Example: isFree false and an ad-free
        // purchase now recorded makes z true, so the flag, the stored argument and the adapter are
        // updated, and a recreated fragment reads the new value from its arguments.
        boolean z = isFree || SessionManager.getInstance().isAdFreePurchased();
        if (z != isFree) {
            isFree = z;
            Bundle args = getArguments();
            if (args != null) {
                args.putBoolean("is_free", isFree);
            }
            if (adapter != null) {
                adapter.allUnlocked = isFree;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count is updated on the existing layout manager rather than building a new
        // grid, and the adapter recomputes its item size before rebinding.
        if (DialogUtils.isContextUsable(hostActivity) && isAdded() && recyclerView != null) {
            int spanCount;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                spanCount = requireContext().getResources().getInteger(Integers.sticker_grid_span_count);
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
            }
            if (adapter != null) {
                if (DialogUtils.isContextUsable(hostActivity)) {
                    adapter.computeItemSize(hostActivity);
                    if (adapter.items != null) adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // Only view references are dropped here; stickerList and the static cache remain, so
        // onViewCreated can rebuild the grid from them.
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            adapter.callback = null;
            adapter = null;
        }
        if (emptyView != null) {
            emptyView.removeAllViews();
            emptyView = null;
        }
        if (errorView != null) {
            errorView.removeAllViews();
            errorView.setOnClickListener(null);
            errorView = null;
        }
        errorProgressBar = null;
        progressIndicator = null;
        bottomTopImage = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // release also runs from onDetach. A second call finds hostActivity, mainHandler and
        // loadRunnable already null, so it only clears the already cleared list.
        release();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        release();
    }

    @Override
    public final void onBackgroundLongClick(int position, Object item) {
    }

    @Override
    public final void onBackgroundSelected(int position, Object data, String imageUrl) {
        // Empty or null URLs and taps made while selectionLocked is true are dropped.
        if (imageUrl != null && !imageUrl.isEmpty() && !selectionLocked) {
            selectionLocked = true;
            if (mainHandler != null && loadRunnable != null) {
                // loadRunnable is posted 500 ms after an accepted tap.
                mainHandler.postDelayed(loadRunnable, 500L);
            }
            final BgImage bgImage = (BgImage) data;
            selectedImageUrl = imageUrl;
            ((BgImage) stickerList.get(position)).getImgId();
            // Unlock order: an ad-free purchase, then the item's own free flag (getIsFree() equal
            // to 1), then the id list from SessionManager, and only then the paywall.
            if (SessionManager.getInstance().isAdFreePurchased()) {
                notifyParentSelected();
            } else if (SessionManager.getInstance().isAdFreePurchased() || bgImage.getIsFree() == 1) {
                notifyParentSelected();
            } else {
                // Ids are compared as strings. Example: an image id of 42 becomes "42" and is
                // matched against each non-null entry of the list.
                String targetImgId = String.valueOf(bgImage.getImgId());

                // Some pro stickers are unlocked for free by id
                final String[] arrayIds = SessionManager.getInstance().getStickerFreeIds();
                if (arrayIds != null) {
                    for (String arrayId : arrayIds) {
                        if (arrayId != null && arrayId.equals(targetImgId)) {
                            notifyParentSelected();
                            return;
                        }
                    }
                }

                // The paywall is only shown when the host is usable and is a FragmentActivity; the
                // "sticker_pro" tag is passed to showIfNotShown.
                if (!DialogUtils.isContextUsable(hostActivity)) return;
                if (hostActivity instanceof FragmentActivity) {
                    PaywallBottomSheetFragment.showIfNotShown(((FragmentActivity) hostActivity).getSupportFragmentManager(), "sticker_pro");
                }
            }
        }
    }

    @Override
    public final void onLoadMore(int totalItemsCount, boolean isLoadMoreCall) {
        // With no adapter or no more pages, trailing null placeholders are stripped and the
        // loading flag cleared.
        if (adapter == null || !adapter.hasMore) {
            removeTrailingLoader();
            if (adapter != null) adapter.isLoading = false;
        } else {
            if (recyclerView != null) {
                // The tasks are posted to the grid rather than run inline, so they execute later
                // on the UI thread, outside the current callback.
                recyclerView.post(new StickerItemLoadTask(this, 0));
            }
            if (isLoadMoreCall) {
                // totalItemsCount is passed on as the pageNumber argument.
                fetchStickers(totalItemsCount);
            } else if (recyclerView != null) {
                recyclerView.post(new StickerItemLoadTask(this, 1));
            }
        }
    }

    public final void release() {
        if (hostActivity != null) {
            // The tag must match the one set in fetchStickers; the identity hash keeps two
            // fragments showing the same catalog from cancelling each other's requests.
            MyVolley.getInstance(hostActivity.getApplicationContext()).cancelAll("StickerItemFragment_" + catalogId + "_" + System.identityHashCode(this));
        }
        hostActivity = null;
        if (stickerList != null) {
            stickerList.clear();
        }
        if (mainHandler != null && loadRunnable != null) {
            // Removing the pending runnable stops it from running after teardown; with both fields
            // null, onBackgroundSelected no longer posts it.
            mainHandler.removeCallbacks(loadRunnable);
            mainHandler = null;
            loadRunnable = null;
        }
    }

    public final void fetchStickers(int pageNumber) {
        // Loader placeholders are removed first, so neither the cache path nor the request path
        // leaves them behind.
        removeLoaders();
        if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);
        ArrayList<BgImage> cachedStickers = null;
        if (catalogId > 0) cachedStickers = (ArrayList<BgImage>) stickerCache.get(catalogId);
        // A cache hit clears both kinds of placeholder, hides the error and empty views and
        // returns without a request.
        if (cachedStickers != null && !cachedStickers.isEmpty()) {
            removeTrailingLoader();
            removeLoaders();
            stickerList.clear();
            stickerList.addAll(cachedStickers);
            if (adapter != null) {
                adapter.hasMore = false;
                adapter.isLoading = false;
                adapter.notifyDataSetChanged();
            }
            if (errorView != null) errorView.setVisibility(View.GONE);
            if (emptyView != null) emptyView.setVisibility(View.GONE);
            return;
        }

        // The progress text only appears for a first load, when nothing is listed yet.
        if (stickerList.isEmpty() && progressIndicator != null)
            progressIndicator.setVisibility(View.VISIBLE);

        String url = ApiConfig.getBaseUrl().concat("/api/gl/stiker");

        ApiResponseHandler responseHandler = new ApiResponseHandler(2, this);
        ErrorResponseHandler errorHandler = new ErrorResponseHandler(3, this);
        ApiParamsRequest request = new ApiParamsRequest(1, url, responseHandler, errorHandler, 1);

        // The request is built in every case but only queued while the host is usable and the
        // fragment is added.
        if (DialogUtils.isContextUsable(hostActivity) && isAdded()) {
            String tag = ApiEndpoints.searchNormalImagesUrl;
            // 60 second initial timeout, one retry, Volley's default backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setTag("StickerItemFragment_" + catalogId + "_" + System.identityHashCode(this));
            MyVolley.getInstance(hostActivity.getApplicationContext()).addRequest(request);
        }
    }

    /**
     * Only a StickerOptFragment parent reacts; under any other parent, or once detached, an
     * accepted selection has no effect.
     */
    public final void notifyParentSelected() {
        Fragment parentFragment = getParentFragment();
        if (DialogUtils.isContextUsable(hostActivity) && isAdded() && parentFragment instanceof StickerOptFragment) {
            ((StickerOptFragment) parentFragment).openAfterAd();
        }
    }

    /**
     * Removes null items from the end until a non-null one is found, notifying the adapter for
     * each index. Example: [A, B, null, null] removes index 3, then index 2, leaving [A, B]; a
     * null between stickers stays in place.
     */
    public final void removeTrailingLoader() {
        if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);
        if (stickerList == null) return;

        // Drop null placeholder items from the end of the list
        while (!stickerList.isEmpty()) {
            Object lastItem = stickerList.get(stickerList.size() - 1);
            if (lastItem != null) {
                break;
            }
            int removeIndex = stickerList.size() - 1;
            try {
                stickerList.remove(removeIndex);
                if (adapter != null) {
                    adapter.notifyItemRemoved(removeIndex);
                }
            } catch (Exception ignored) {
                break;
            }
        }
    }

    /**
     * Only the last two positions are checked, and the second index is computed after the first
     * removal. Example: [A, L, B] with L a -11 placeholder: index 2 holds B and stays, then index
     * 1 is checked and L is removed, leaving [A, B].
     */
    public final void removeLoaders() {
        try {
            // On an empty list the index is -1, which removeLoaderAt rejects; exceptions such as a
            // ClassCastException from a non-BgImage item are swallowed.
            removeLoaderAt(stickerList.size() - 1);
            if (stickerList.size() > 1) {
                removeLoaderAt(stickerList.size() - 2);
            }
        } catch (Exception ignored) {
        }
    }

    public final void removeLoaderAt(int index) {
        // Out-of-range indexes and null items are ignored, and the image id is checked for null
        // before it is unboxed for the -11 comparison.
        if (index >= 0 && index < stickerList.size()) {
            BgImage bgImage = (BgImage) stickerList.get(index);
            // Items with image id -11 are loader placeholders
            if (bgImage != null && bgImage.getImgId() != null && bgImage.getImgId() == -11) {
                stickerList.remove(index);
                if (adapter != null) {
                    adapter.notifyItemRemoved(index);
                }
            }
        }
    }

    public final void updateErrorState() {
        if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);
        // Nothing changes unless all three views still exist, as they do not after onDestroyView.
        if (errorView == null || errorProgressBar == null || emptyView == null) return;

        // Placeholder items count as data here, so a list holding only placeholders keeps the
        // error view hidden; the empty view is always hidden.
        boolean hasData = stickerList != null && !stickerList.isEmpty();
        errorView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        errorProgressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
}
