/*
 * Shows a paged, staggered grid of background images for one catalog, fetched with Volley, and
 * hands the chosen image to the host. onViewCreated builds the grid and adapter over the shared
 * items list, clears that list and calls loadPage(1). loadPage sends a guest login when there is
 * no session token, passing the page to LoginSuccessListener. Otherwise it posts a 40-item page
 * request with a bearer token, whose listeners lead to handlePageResult or handlePageError. A long
 * click calls scheduleLoad, which stores selectedImage and posts loadRunnable after 500 ms.
 * selectBackground ends the flow by opening the editor or setting the activity result.
 */
package com.talnedor.birthdayinvitation.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.networking.model.PageRequest;
import com.talnedor.birthdayinvitation.networking.model.StickerCategoryResponse;
import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;
import com.zenmetor.networklibrary.GsonRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.gms.internal.ads.lq;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.svg.DialogUtils;

import app.colorpicker.MultiTargetAdapter;

import app.background.listeners.BackgroundRefreshClickListener;
import app.background.listeners.BackgroundStickersListener;
import app.background.listeners.ErrorResponseListener;
import app.background.listeners.FragmentErrorListener;
import app.background.listeners.LoadingItemUpdater;
import app.background.listeners.LoginSuccessListener;
import app.background.listeners.WrappedCallback;

import app.callbacks.BackgroundSelectionCallback;

import app.gallery.BackgroundAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

public class BackgroundFragment extends ProgressFragment implements BackgroundSelectionCallback {

    /** Catalog identifier for API requests. */
    public int catalogId;

    /** RecyclerView used to display background images. */
    public RecyclerView recyclerView;

    /**
     * Clicking it fires BackgroundRefreshClickListener in mode 1. The error view uses mode 0 of
     * the same listener.
     */
    public ImageView bottomTopImage;

    /**
     * Visible only while page 1 is loading into an empty list. It is hidden whenever loading
     * placeholders are removed or the empty state is updated.
     */
    public TextView progressIndicator;

    /**
     * Shown by updateEmptyState when the list is empty after a first-page result. It is nulled in
     * onDestroyView, so every access goes through null checks.
     */
    public RelativeLayout errorView;

    public RelativeLayout emptyView;

    public ProgressBar errorProgressBar;

    /** Adapter providing background image items and handling click events. */
    public BackgroundAdapter adapter;

    /** Data source containing the background image items. */
    public final ArrayList items = new ArrayList();

    /**
     * Set by scheduleLoad before loadRunnable is posted, so the delayed runnable can read the
     * chosen image.
     */
    public BgImage selectedImage;

    /** Handler for deferring item load execution. */
    public Handler uiHandler;

    /** Shared host activity reference for Volley & fragment operations. */
    public Activity hostActivity;
    /**
     * Defaults to 1 when the argument is missing, and is returned in the result intent by
     * selectBackground.
     */
    public int orientation = 1;

    /** Indicates whether this catalog is free. */
    public boolean isFree = false;

    /** Analytics param name. */
    public String analyticsEventParam = "";

    public String selectedImageId = "";

    public String pendingImageUrl = "";

    /** Set once a selection has been scheduled. */
    public boolean loadScheduled;

    /** Runnable run after the selection delay. */
    public LoadingItemUpdater loadRunnable;

    /** Creates a fragment with the given catalog arguments. */
    public static BackgroundFragment newInstance(int catalogId, int orientation, boolean isFree, boolean isComeFromCyoImg, float sampleWidth, float sampleHeight, String analyticEventParamName, String categoryName) {
        // The keys written here are the ones onCreate reads back, so names must match in both
        // places.
        BackgroundFragment fragment = new BackgroundFragment();
        Bundle args = new Bundle();
        args.putInt("catalog_id", catalogId);
        args.putInt("orientation", orientation);
        args.putBoolean("is_free", isFree);
        args.putBoolean("is_come_from_cyo_img", isComeFromCyoImg);
        args.putFloat("sample_width", sampleWidth);
        args.putFloat("sample_height", sampleHeight);
        args.putString("analytic_event_param_name", analyticEventParamName);
        args.putString("category_name", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    /** Removes loading and placeholder entries, updates empty state and, if pendingReload, posts a refresh. */
    public static void handlePageResult(BackgroundFragment fragment, int pageNumber, boolean pendingReload) {
        // The trailing null loading row is removed first, then the -11 placeholders. The empty
        // state is evaluated only for page 1, so an empty later page leaves the list as it is.
        fragment.removeLoadingPlaceholder();
        fragment.removePlaceholders();
        if (pageNumber == 1 && fragment.items.isEmpty()) fragment.updateEmptyState();
        if (pendingReload) if (fragment.recyclerView != null && fragment.adapter != null) {
            // Needs both a view and an adapter; otherwise pendingReload is ignored and
            // adShown stays set.
            fragment.adapter.adShown = false;
            // Posted to the recycler so that the mode 1 update runs on the UI thread after the
            // current removals.
            fragment.recyclerView.post(new LoadingItemUpdater(fragment, 1));
        }
    }

    /** Posts an error update, then either reloads the page or posts the final failure update. */
    public static void handlePageError(BackgroundFragment fragment, int pageNumber, boolean firstPageFailure) {
        // The mode 2 update is always posted first. A first-page failure then retries the same
        // page directly, while any other failure posts the mode 3 update instead.
        if (fragment.recyclerView != null) fragment.recyclerView.post(new LoadingItemUpdater(fragment, 2));
        if (firstPageFailure) fragment.loadPage(pageNumber);
        else if (fragment.recyclerView != null) fragment.recyclerView.post(new LoadingItemUpdater(fragment, 3));
    }

    /** Computes MD5 hex string for supplied token (fallback uses simple hashCode). */
    public static String md5Hex(String input) {
        // Each digest byte is formatted with %02x. A negative Byte is printed as its unsigned
        // 8-bit value, for example -1 becomes "ff", so the 16-byte digest always yields 32
        // lowercase hex characters.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hashBytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexBuilder = new StringBuilder();
            int len = hashBytes.length;
            for (int i = 0; i < len; i++) {
                byte b = hashBytes[i];
                hexBuilder.append(String.format("%02x", b));
            }
            return hexBuilder.toString();
        } catch (Exception e) {
            // If MD5 is unavailable the result is the hex of String.hashCode, which is at most 8
            // characters and not comparable to the normal output.
            return Integer.toHexString(input.hashCode());
        }
    }

    /** Sets the visibility of a view if it exists. */
    public static void setViewVisibility(int visibility, View view) {
        // Views are nulled in onDestroyView while network callbacks may still arrive, so every
        // visibility change goes through this null check.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Only errorView depends on the list. The progress indicator, emptyView and errorProgressBar
     * are always hidden here.
     */
    public final void updateEmptyState() {
        boolean isEmpty = items.isEmpty();
        setViewVisibility(View.GONE, progressIndicator);
        setViewVisibility(isEmpty ? View.VISIBLE : View.GONE, errorView);
        setViewVisibility(View.GONE, emptyView);
        setViewVisibility(View.GONE, errorProgressBar);
    }

    @Override
    public final void onBackgroundSelected(int event, Object data, String extra) {
        // Background items have no item-level events to handle.
    }

    /** Delegates click to throttled deferred selection when valid image. */
    @Override
    public final void onBackgroundLongClick(int position, Object item) {
        scheduleLoad(item);
    }

    /** Captures host Activity for later usage across async tasks & adapter creation. */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // activity comes from the base ProgressFragment. This copy is what isActive tests and what
        // Volley and the adapter receive.
        hostActivity = activity;
    }

    /** Unpacks creation arguments and initializes the handler and deferred runnable. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            catalogId = args.getInt("catalog_id");
            orientation = args.getInt("orientation", 1);
            isFree = args.getBoolean("is_free", false);
            args.getBoolean("is_come_from_cyo_img", false);
            args.getFloat("sample_width");
            args.getFloat("sample_height");
            analyticsEventParam = args.getString("analytic_event_param_name", "");
            args.getString("category_name", "");
        }
        // The handler is bound to the main looper, so the delayed selection runs on the UI thread.
        // loadRunnable is created once here in mode 0 and reused by every scheduleLoad call.
        uiHandler = new Handler(Looper.getMainLooper());
        loadRunnable = new LoadingItemUpdater(this, 0);
    }

    /** Inflates layout background_list containing recycler + bottom button + status views. */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.background_list, container, false);
        recyclerView = rootView.findViewById(ViewIds.listAllBg);
        bottomTopImage = rootView.findViewById(ViewIds.imgBottomTop);
        progressIndicator = rootView.findViewById(ViewIds.txtProgressIndicator);
        errorView = rootView.findViewById(ViewIds.errorView);
        emptyView = rootView.findViewById(ViewIds.emptyView);
        errorProgressBar = rootView.findViewById(ViewIds.errorProgressBar);
        TextView txtError = rootView.findViewById(ViewIds.labelError);
        // The label may be missing from the layout, so the text is set only when it is found.
        if (txtError != null) txtError.setText(StringIds.err_error_list);
        return rootView;
    }

    /** Cleans up host references and cancels pending handler runnable. */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        hostActivity = null;
        items.clear();
        // Removing the pending callback stops a scheduled selection from running after
        // destruction. onDetach repeats this step, but by then both fields are null and it is
        // skipped.
        if (uiHandler != null && loadRunnable != null) {
            uiHandler.removeCallbacks(loadRunnable);
            uiHandler = null;
            loadRunnable = null;
        }
    }

    /** Releases RecyclerView resources on view destruction. */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // The adapter is detached before the field is cleared, so the recycler drops its item
            // views.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            // Clearing the adapter's fragment reference means adapter callbacks no longer reach
            // this fragment once its view is gone.
            adapter.fragment = null;
            adapter = null;
        }
        if (emptyView != null) {
            emptyView.removeAllViews();
            emptyView = null;
        }
        if (errorView != null) {
            errorView.removeAllViews();
            // The click listener holds this fragment, so it is removed before the view reference
            // is dropped.
            errorView.setOnClickListener(null);
            errorView = null;
        }
        errorProgressBar = null;
        progressIndicator = null;
    }

    /** Clears transient references set during attachment. */
    @Override
    public final void onDetach() {
        super.onDetach();
        hostActivity = null;
        items.clear();
        if (uiHandler != null && loadRunnable != null) {
            uiHandler.removeCallbacks(loadRunnable);
            uiHandler = null;
            loadRunnable = null;
        }
    }

    /** Sets click listeners (lambdas), configures grid + adapter, then loads initial page. */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before the isActive check, so they exist even when the grid below
        // is not built.
        if (bottomTopImage != null) bottomTopImage.setOnClickListener(new BackgroundRefreshClickListener(this, 1));
        if (errorView != null) errorView.setOnClickListener(new BackgroundRefreshClickListener(this, 0));
        if (recyclerView != null && isActive()) {
            RecyclerView recycler = recyclerView;
            // Tablets get 5 columns in landscape and 4 in portrait, and every other device gets 2.
            int columns = DialogUtils.isTablet(hostActivity) ? DialogUtils.isLandscape(hostActivity) ? 5 : 4 : 2;
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
            // The value 2 is StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS,
            // which lets the layout move items between spans to close gaps that staggered heights
            // leave.
            layoutManager.setGapStrategy(2);
            recycler.setLayoutManager(layoutManager);
            // Without an item animator, placeholder inserts and removals show up at once with no
            // change animation.
            recyclerView.setItemAnimator(null);

            lq clickListener = new lq(hostActivity.getApplicationContext(), hostActivity.getDrawable(DrawableIds.ic_poster_branding));
            ArrayList dataList = items;
            adapter = new BackgroundAdapter(hostActivity, recyclerView, clickListener, dataList);
            // The adapter is told whether this catalog is free, using the is_free argument.
            adapter.unlocked = isFree;
            adapter.fragment = this;
            adapter.adListener = new WrappedCallback(this);
            adapter.fragmentHolder = new MultiTargetAdapter(4, this);
            recyclerView.setAdapter(adapter);
        }
        // The shared list is reset every time the view is created, so a recreated view always
        // refetches from page 1.
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadPage(1);
    }

    /** Initiates paginated fetch of background images (auto-login if needed). Shows the progress indicator on an empty first page. */
    public final void loadPage(int page) {
        // Leftover -11 placeholders are cleared before a new request, so a retry after an error
        // does not stack them.
        removePlaceholders();
        setViewVisibility(View.GONE, progressIndicator);
        if (page == 1 && items.isEmpty()) setViewVisibility(View.VISIBLE, progressIndicator);
        String sessionToken = SessionManager.getInstance().getSessionToken();
        if (TextUtils.isEmpty(sessionToken)) {
            // LoginSuccessListener receives the page number, so the original page can be requested
            // once a token exists. This request is built even when inactive but is only enqueued
            // when isActive holds.
            Request loginRequest = new GsonRequest<>(ApiEndpoints.guestLoginUrl, "{}", DoLoginResponse.class, null, new LoginSuccessListener(this, page), new FragmentErrorListener(this));
            if (isActive()) {
                loginRequest.setShouldCache(false);
                // Allows a 60000 ms timeout with one retry, using Volley's default backoff
                // multiplier.
                loginRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                MyVolley.getInstance(hostActivity).addRequest(loginRequest);
            }
        } else {
            if (adapter != null) adapter.shouldShow = false;
            PageRequest pageRequest = new PageRequest();
            pageRequest.setPage(page);
            // Each page asks for 40 items. page numbers start at 1, as the page == 1 checks in
            // this class assume.
            pageRequest.setItemCount(40);
            pageRequest.setCatalogId(catalogId);
            pageRequest.setPackageName(getString(StringIds.app_package_name));
            pageRequest.setIsBackground(1);
            pageRequest.setIsCacheEnabled(SessionManager.getInstance().isApiCachingEnabled() ? 1 : 0);
            Gson gson = new Gson();
            String requestJson = gson.toJson(pageRequest, PageRequest.class);
            HashMap headers = new HashMap();
            headers.put("Authorization", "Bearer " + sessionToken);
            String imagesByCatalogUrl = ApiEndpoints.imagesByCatalogUrl;
            GsonRequest listRequest = new GsonRequest<>(imagesByCatalogUrl, requestJson, StickerCategoryResponse.class, headers, new BackgroundStickersListener(this, page), new ErrorResponseListener(page, 0, this));
            if (isActive()) {
                listRequest.addQueryParam("api_name", imagesByCatalogUrl);
                listRequest.addQueryParam("request_json", requestJson);
                listRequest.setShouldCache(true);
                // With caching on, responses are kept for 86400000 ms, which is 24 hours. With
                // caching off, any cached entry for this key is fully expired, so the next load
                // goes to the network.
                if (SessionManager.getInstance().isApiCachingEnabled()) listRequest.setCacheTtl(86400000L);
                else MyVolley.getInstance(hostActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(listRequest.getCacheKey(), true);
                listRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                MyVolley.getInstance(hostActivity).addRequest(listRequest);
            }
        }
    }

    /** Traverses parent chain to locate BackgroundOptFragment. */
    public final BackgroundOptFragment findOptFragment() {
        if (!DialogUtils.isContextUsable(getActivity()) || !isAdded()) return null;
        // Walks up through every ancestor fragment, not only the direct parent, and returns the
        // nearest BackgroundOptFragment. It returns null when not attached or when no ancestor
        // matches.
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof BackgroundOptFragment) return (BackgroundOptFragment) f;
        }
        return null;
    }

    /** Removes trailing loading placeholder (null entry) from list && notifies adapter. */
    public final void removeLoadingPlaceholder() {
        // The progress indicator is hidden even when no loading row exists. Only the last entry is
        // checked, and it is removed only when it is null.
        setViewVisibility(View.GONE, progressIndicator);
        if (items.isEmpty()) return;
        int lastIndex = items.size() - 1;
        if ((BgImage) items.get(lastIndex) != null) return;
        try {
            items.remove(lastIndex);
            if (adapter != null) adapter.notifyItemRemoved(lastIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Fragment validity helper (attached & context alive). */
    public final boolean isActive() {
        return DialogUtils.isContextUsable(hostActivity) && isAdded();
    }

    /** Applies simple debounce (500ms) for selection; only when valid BgImage. */
    public final void scheduleLoad(Object item) {
        // Null loading rows and placeholders fail the BgImage check unless they are BgImage
        // objects. Inactive fragments and repeat taps are ignored too.
        if (loadScheduled || !(item instanceof BgImage) || !isActive()) return;
        loadScheduled = true;
        selectedImage = (BgImage) item;
        if (uiHandler != null && loadRunnable != null) uiHandler.postDelayed(loadRunnable, 500L);
    }

    /** Removes up to two trailing placeholder entries (-11 id) && notifies adapter. */
    public final void removePlaceholders() {
        // The second check runs on the list as it stands after the first removal. For example [A,
        // P, null] keeps the null, then removes P at index 1, leaving [A, null]. A list of [A, B,
        // P] becomes [A, B].
        ArrayList dataList = items;
        try {
            // Remove last
            if (!dataList.isEmpty()) {
                int lastIndex = dataList.size() - 1;
                boolean isPlaceholderLast = false;
                BgImage lastItem = (BgImage) dataList.get(lastIndex);
                if (lastItem != null && lastItem.getImgId() != null && lastItem.getImgId().intValue() == -11) isPlaceholderLast = true;
                if (isPlaceholderLast) {
                    dataList.remove(lastIndex);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(lastIndex);
                    }
                }
            }
            // Remove second last
            if (dataList.size() > 1) {
                int secondLastIndex = dataList.size() - 2;
                boolean isPlaceholderSecond = false;
                BgImage secondLastItem = (BgImage) dataList.get(secondLastIndex);
                if (secondLastItem != null && secondLastItem.getImgId() != null && secondLastItem.getImgId().intValue() == -11) isPlaceholderSecond = true;
                if (isPlaceholderSecond) {
                    dataList.remove(secondLastIndex);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(secondLastIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Finalizes background selection -> either opens EditorActivity (blank mode) || returns image path result. */
    public final void selectBackground(String imagePath) {
        if (!isActive()) return;
        // When the static flag tested here is set, static fields are assigned, including
        // imagePath. The editor then opens on a blank 1080x1350 canvas, and the host activity is
        // not finished.
        if (com.bumptech.glide.f_2.c) {
            com.bumptech.glide.g_2.c();
            com.bumptech.glide.g_2.b = 4;
            com.bumptech.glide.g_2.e = imagePath;
            com.bumptech.glide.g_2.f = false;
            com.bumptech.glide.g_2.a = true;
            Intent intent = new Intent(hostActivity, EditorActivity.class);
            intent.putExtra("canvas_width", 1080);
            intent.putExtra("canvas_height", 1350);
            intent.putExtra("is_blank_canvas", true);
            startActivity(intent);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("img_path", imagePath);
            resultIntent.putExtra("orientation", orientation);
            if (!TextUtils.isEmpty(analyticsEventParam)) {
                resultIntent.putExtra("analytic_event_param_name", analyticsEventParam);
            }
            // -1 is Activity.RESULT_OK. The analytics name is added only when it is non-empty, and
            // the host finishes so the caller receives img_path and orientation.
            hostActivity.setResult(-1, resultIntent);
            hostActivity.finish();
        }
    }

}
