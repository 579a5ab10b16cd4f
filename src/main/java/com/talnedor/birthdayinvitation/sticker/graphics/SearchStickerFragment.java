package com.talnedor.birthdayinvitation.sticker.graphics;

import app.actions.DispatchingTextWatcher;
import app.actions.SearchEditorActionListener;

import runnables.SearchStickerPostTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.local.TimestampUtil;
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.networking.model.PageRequest;
import com.talnedor.birthdayinvitation.networking.model.PageRequestSearchSticker;
import com.talnedor.birthdayinvitation.networking.model.PopularTagsResponse;
import com.talnedor.birthdayinvitation.networking.model.StickerTagsResultResponse;
import com.talnedor.birthdayinvitation.networking.model.TagList;
import com.talnedor.birthdayinvitation.sticker.BaseFragmentActivity;
import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;
import com.talnedor.birthdayinvitation.view.WrapContentLinearLayoutManager;
import com.zenmetor.networklibrary.GsonRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.internal.ads.lq;
import com.google.android.material.datepicker.FieldFocusListener;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import config.AppConfig;

import com.android.volley.DefaultRetryPolicy;

import app.res.AnimationIds;
import app.res.DrawableIds;
import app.res.Integers;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.callbacks.SearchQueryCallback;

import app.sticker.callbacks.SearchStickerCallbacks;
import app.sticker.callbacks.SearchStickerClickListener;
import app.sticker.callbacks.SearchStickerErrorListener;
import app.sticker.callbacks.SearchStickerLoaderTask;
import app.sticker.callbacks.SearchStickerLoginCallback;
import app.sticker.callbacks.SearchStickerPagingListener;
import app.sticker.callbacks.SearchStickerResponseCallback;
import app.sticker.callbacks.SearchStickerUiCallbacks;
import app.sticker.callbacks.PopularTagsResponseCallback;

import app.sticker.catalog.CatalogListAdapter;
import app.sticker.catalog.StickerGridAdapter;
import app.sticker.catalog.TagAdapter;

import app.svg.DialogUtils;

import app.util.ListUtils;

/**
 * Sticker Search Fragment
 */
public class SearchStickerFragment extends ProgressFragment implements SearchQueryCallback {

    /**
     * Every request sent from this fragment carries this tag, including the guest login.
     * releaseResources cancels them all by this value.
     */
    private static final String SEARCH_CALLER_TAG = "SearchStickerFragment";
    private static final int CONNECTION_TIME_OUT = 60000;
    private static final int RETRY_COUNT = 1;

    /**
     * Backs the popular-tags adapter. A null entry at the end marks a loading row, and TagList
     * entries with id -11 are removed as placeholders.
     */
    public final ArrayList tagList = new ArrayList();

    public Activity hostActivity;

    public boolean adFreePurchased = false;
    public Gson gson;
    public Handler handler;
    public SearchStickerLoaderTask refreshRunnable;

    // Views
    public ScrollView defaultSearchScroll;
    public RelativeLayout searchResultLayout;
    public RelativeLayout errorView;

    public RelativeLayout emptyView;
    public EditText searchEditText;
    public ImageView clearSearchButton;
    public CardView cancelButton;
    public LinearLayout latestCollectionLayout;
    public ImageView bottomTopImage;
    public RecyclerView latestCollectionList;
    public RecyclerView popularTagsList;
    public RecyclerView stickerResultList;
    public LinearLayout seeAllLayout;
    public TextView progressIndicator;
    public RelativeLayout tagErrorView;
    public ProgressBar errorProgressBar;

    public ProgressBar tagErrorProgressBar;
    public CatalogListAdapter latestAdapter;
    public TagAdapter popularTagAdapter;
    public StickerGridAdapter stickerAdapter;
    /**
     * Shared with the sticker grid adapter. A trailing null is a loading row, and BgImage entries
     * with image id -11 are placeholders removed before each load.
     */
    public final ArrayList searchResults = new ArrayList();
    public final ArrayList searchImageItems = new ArrayList();
    public final ArrayList latestCollectionItems = new ArrayList();
    public final ArrayList popularTagItems = new ArrayList();
    public ArrayList catalogItems = new ArrayList();
    /**
     * searchQuery drives paging and local filtering. currentQuery only lets setSearchQuery skip a
     * repeat of the same text.
     */
    public String searchQuery = "";
    public String currentQuery = "";
    public String pendingQuery = "";
    public String selectedQuery = "";

    public int orientation = 1;
    public int logoStickerType = -1;
    public String analyticEventParamName = "";

    public boolean isLoadingMore = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Snapshot of the purchase state. onResume compares it with the live value to decide
        // whether the grid must be rebound.
        adFreePurchased = SessionManager.getInstance().isAdFreePurchased();
        new TimestampUtil(requireActivity());
        gson = new Gson();

        // Main-looper handler. releaseResources removes refreshRunnable from it and nulls both,
        // which also stops loadCatalogPage from posting afterwards.
        handler = new Handler(Looper.getMainLooper());
        refreshRunnable = new SearchStickerLoaderTask(this, 2);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults apply when an argument is missing. With logoStickerType -1, neither request
            // builder sets a sub-category.
            orientation = bundle.getInt("orientation", 1);
            logoStickerType = bundle.getInt("logo_sticker_type", -1);
            analyticEventParamName = bundle.getString("analytic_event_param_name", "");
        }

        if (catalogItems == null || catalogItems.isEmpty()) {
            @SuppressWarnings("unchecked") ArrayList<CatalogItem> cached = (ArrayList<CatalogItem>) StickerOptFragment.stickerCache.get(logoStickerType);
            if (cached != null) {
                // This copies the cached list, so later changes to catalogItems leave the shared
                // cache list untouched. The element objects are still shared.
                catalogItems = new ArrayList(cached);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.sticker_search_fragment, container, false);

        defaultSearchScroll = view.findViewById(ViewIds.layDefaultSearch);
        searchResultLayout = view.findViewById(ViewIds.laySearchResult);
        CardView searchLayout = view.findViewById(ViewIds.laySearch);
        searchEditText = view.findViewById(ViewIds.editSearchSticker);
        clearSearchButton = view.findViewById(ViewIds.btnClearSearchSticker);
        cancelButton = view.findViewById(ViewIds.btnCancel);

        latestCollectionLayout = view.findViewById(ViewIds.layLatestCollection);
        latestCollectionLayout.setVisibility(View.VISIBLE);
        TextView seeAllText = view.findViewById(ViewIds.btnSeeAll);
        ImageView seeAllArrow = view.findViewById(ViewIds.btnSeeAllArrow);
        bottomTopImage = view.findViewById(ViewIds.imgBottomTop);
        latestCollectionList = view.findViewById(ViewIds.listLatestCollection);
        popularTagsList = view.findViewById(ViewIds.listPopularTags);

        // Error and Empty Views
        errorView = view.findViewById(ViewIds.errorView);
        emptyView = view.findViewById(ViewIds.emptyView);
        errorProgressBar = view.findViewById(ViewIds.errorProgressBar);
        ((TextView) view.findViewById(ViewIds.labelError)).setText(StringIds.err_error_list);

        stickerResultList = view.findViewById(ViewIds.listStickerResult);
        seeAllLayout = view.findViewById(ViewIds.laySeeAll);
        progressIndicator = view.findViewById(ViewIds.txtProgressIndicator);

        tagErrorView = view.findViewById(ViewIds.tagErrorView);
        tagErrorProgressBar = view.findViewById(ViewIds.errorProgressBarNew);
        ((TextView) view.findViewById(ViewIds.labelErrorNew)).setText(StringIds.err_error_list);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Search field click
        searchEditText.setOnClickListener(new SearchStickerClickListener(this, 2));

        // Cancel button click
        cancelButton.setOnClickListener(new SearchStickerClickListener(this, 3));

        // Clear button click
        clearSearchButton.setOnClickListener(new SearchStickerClickListener(this, 4));

        // Focus change listener
        searchEditText.setOnFocusChangeListener(new FieldFocusListener(6, this));

        // Text change listener
        searchEditText.addTextChangedListener(new DispatchingTextWatcher(14, this));

        // "See All" click
        seeAllLayout.setOnClickListener(new SearchStickerClickListener(this, 5));

        // Click listener for bottom top image
        bottomTopImage.setOnClickListener(new SearchStickerClickListener(this, 6));

        // Keyboard editor action
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 5));

        // Error view click
        errorView.setOnClickListener(new SearchStickerClickListener(this, 0));

        tagErrorView.setOnClickListener(new SearchStickerClickListener(this, 1));

        // Setup latest collection RecyclerView
        if (DialogUtils.isContextUsable(hostActivity)) {
            if (latestCollectionList != null) {
                requireContext();
                LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
                latestCollectionList.setLayoutManager(layoutManager);

                // Build configurable catalog items list
                if (catalogItems == null || catalogItems.isEmpty()) {
                    @SuppressWarnings("unchecked") ArrayList<CatalogItem> cached = (ArrayList<CatalogItem>) StickerOptFragment.stickerCache.get(logoStickerType);
                    if (cached != null) {
                        catalogItems = new ArrayList(cached);
                    }
                }

                if (catalogItems == null || catalogItems.isEmpty()) {
                    latestCollectionLayout.setVisibility(View.GONE);
                } else {
                    lq paddingConfig = new lq(hostActivity.getApplicationContext(), hostActivity.getDrawable(DrawableIds.ic_poster_branding));
                    latestAdapter = new CatalogListAdapter(hostActivity.getApplicationContext(), paddingConfig, catalogItems);

                    latestAdapter.clickListener = new SearchStickerCallbacks(this);
                    latestCollectionList.setAdapter(latestAdapter);
                    latestCollectionLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        if (DialogUtils.isContextUsable(hostActivity) && popularTagsList != null) {
            // Setup default Popular tags layout
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(requireContext());
            layoutManager.setFlexDirection(0);
            layoutManager.setFlexWrap(1);
            layoutManager.setJustifyContent(2);
            popularTagsList.setLayoutManager(layoutManager);

            ArrayList<String> colorList = new ArrayList<>();
            colorList.add("#ff6b6b"); // Strawberry Red
            colorList.add("#fe932d"); // Peach
            colorList.add("#0abde3"); // Blue
            colorList.add("#10ac84"); // Green
            colorList.add("#9980fa"); // Light Violet
            colorList.add("#ff395e"); // Pink Pizzazz
            colorList.add("#554dff"); // Periwinkle
            colorList.add("#a025ff"); // Purple
            colorList.add("#f2b315"); // Warm Yellow
            colorList.add("#216583"); // Deep Teal
            colorList.add("#60204b"); // Maroon
            colorList.add("#722800"); // Brown Rust

            // The adapter is given tagList itself. Later additions and removals on tagList are
            // announced through the notify calls in this class.
            popularTagAdapter = new TagAdapter(requireActivity(), colorList, tagList);
            popularTagAdapter.tagSelectionListener = new SearchStickerPagingListener(this);
            popularTagsList.setAdapter(popularTagAdapter);
        }

        // Setup sticker results grid and its callbacks
        if (DialogUtils.isContextUsable(hostActivity) && stickerResultList != null) {
            // Set grid layout with span count from resources
            int spanCount = requireContext().getResources().getInteger(Integers.sticker_grid_span_count);
            requireContext();
            stickerResultList.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));
            lq paddingConfig = new lq(hostActivity, hostActivity.getDrawable(DrawableIds.ic_poster_branding));
            stickerAdapter = new StickerGridAdapter(requireActivity(), stickerResultList, paddingConfig, searchResults, searchImageItems, logoStickerType);

            // Click listener
            stickerAdapter.selectionListener = new SearchStickerUiCallbacks(this);

            stickerAdapter.callback = new SearchStickerCallbacks(this);
            stickerAdapter.searchFragment = SearchStickerFragment.this;
            stickerResultList.setAdapter(stickerAdapter);
            popularTagAdapter.tagClickListener = new SearchStickerPagingListener(this);
            stickerAdapter.uiCallback = new SearchStickerUiCallbacks(this);
            stickerAdapter.searchFragment = SearchStickerFragment.this;
        }

        // Show loader view
        if (tagErrorProgressBar != null) tagErrorProgressBar.setVisibility(View.VISIBLE);

        // Load first page of popular tags
        loadPopularTags(1, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check if user purchased subscription
        if (this.adFreePurchased != SessionManager.getInstance().isAdFreePurchased()) {
            this.adFreePurchased = SessionManager.getInstance().isAdFreePurchased();
            // Rebind the sticker grid after the purchase state changed
            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        searchEditText = null;
        cancelButton = null;
        clearSearchButton = null;
        seeAllLayout = null;
        searchResultLayout = null;
        errorProgressBar = null;
        tagErrorProgressBar = null;
        bottomTopImage = null;
        emptyView = null;
        errorView = null;
        defaultSearchScroll = null;
        progressIndicator = null;
        tagErrorView = null;

        if (latestCollectionList != null) {
            // Detach the adapters so each RecyclerView drops its reference before the fields are
            // cleared.
            latestCollectionList.setAdapter(null);
            latestCollectionList = null;
        }
        if (popularTagsList != null) {
            popularTagsList.setAdapter(null);
            popularTagsList = null;
        }
        if (stickerResultList != null) {
            stickerResultList.setAdapter(null);
            stickerResultList = null;
        }

        // Null out adapters and their listener references
        if (latestAdapter != null) {
            latestAdapter.clickListener = null;
            latestAdapter = null;
        }
        if (popularTagAdapter != null) {
            popularTagAdapter.tagClickListener = null;
            popularTagAdapter = null;
        }
        if (stickerAdapter != null) {
            stickerAdapter.selectionListener = null;
            stickerAdapter.callback = null;
            stickerAdapter = null;
        }

        // These lists are final fields that outlive the view. Clearing them lets a recreated view
        // start empty, and loadCatalogPage refills tags only on page 1 when tagList is empty.
        if (searchImageItems != null) searchImageItems.clear();
        if (searchResults != null) searchResults.clear();
        if (tagList != null) tagList.clear();
        if (latestCollectionItems != null) latestCollectionItems.clear();
        if (popularTagItems != null) popularTagItems.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseResources runs from both onDestroy and onDetach. The second call only nulls
        // fields again, because hostActivity and handler are already null by then.
        releaseResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        releaseResources();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both guards are needed because requireContext below throws when the fragment is not
        // added.
        if (!DialogUtils.isContextUsable(hostActivity)) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // Reconfigure span count based on (possibly) new orientation
        if (stickerResultList != null && stickerResultList.getLayoutManager() instanceof GridLayoutManager) {
            // Re-read the span count, since the resource value may change with the new
            // configuration.
            int spanCount = requireContext().getResources().getInteger(Integers.sticker_grid_span_count);
            ((GridLayoutManager) stickerResultList.getLayoutManager()).setSpanCount(spanCount);
        }

        // Refresh adapter after config change
        if (this.stickerAdapter != null) {
            // Reset adapter state before rebinding all items
            this.stickerAdapter.computeItemSize();
            this.stickerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the search field focusable and requests focus.
     */
    public final void focusSearchField() {
        try {
            if (searchEditText != null) {
                // Ensure field is focusable
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.setFocusable(true);

                searchEditText.requestFocus();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public final void removeResultLoader() {
        // Hide progress indicator and dismiss dialog
        if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);
        dismissDialog();

        try {
            ArrayList items = this.searchResults;
            // Only a null last entry is removed. lastIndex is -1 for an empty list and is guarded.
            // After removal, size equals the removed position: with 6 items, index 5 goes and the
            // notify uses 5.
            int lastIndex = items.size() - 1;

            // Check if last item is a placeholder
            if (lastIndex >= 0 && items.get(lastIndex) == null) {
                items.remove(lastIndex);
                stickerAdapter.notifyItemRemoved(items.size());
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public final void hideProgress() {
        if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);
        dismissDialog();
    }

    public final void removeCatalogLoader() {
        ArrayList items = tagList;
        if (!items.isEmpty()) {

            // Only remove loader if it's the last item
            if (ListUtils.getFromEnd(1, items) == null) {
                try {
                    items.remove(tagList.size() - 1);
                    popularTagAdapter.notifyItemRemoved(tagList.size());
                } catch (Exception ignored) {
                    ignored.getMessage();
                }
            }
        }
    }

    /**
     * Removes any sentinel placeholders (id == -11) from the result list.
     */
    public final void removeSentinelResults() {
        try {
            ArrayList list = searchResults;
            // Only the last two positions are checked
            int size = list.size();

            // Remove last item if it's a sentinel
            if (size > 0) {
                removeImageAt(size - 1);
            }

            // Remove second-to-last item if it's a sentinel
            if (list.size() > 1) {
                removeImageAt(list.size() - 2);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Removes any "Loader" items (id == -11) from the last two positions of the tags list.
     */
    public final void removeSentinelTags() {
        try {
            ArrayList tags = tagList;
            if (tags.isEmpty()) return;

            // Iterate from the end and remove any item with sentinel id
            int size = tags.size();
            // Walks downward over at most the last two indexes, so removing at i leaves smaller
            // indexes valid. Size 5 checks 4 then 3, and size 1 checks only 0. Null entries are
            // skipped here; removeCatalogLoader handles them.
            for (int i = size - 1; i >= Math.max(0, size - 2); i--) {
                TagList tag = (TagList) tags.get(i);
                if (tag != null) {
                    Integer id = tag.getId();
                    if (id != null && id == -11) {
                        tags.remove(i);
                        popularTagAdapter.notifyItemRemoved(i);
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.getMessage();
        }
    }

    /**
     * Displays the error layout when there are no search results.
     */
    public final void showEmptyState() {
        // If we have existing results, just show them instead of empty state
        if (!searchResults.isEmpty()) {
            // Existing results take priority over the empty state, so a failed later page never
            // hides rows already shown.
            showResultsView();
            return;
        }

        // The views are nulled in onDestroyView, and this can run from network callbacks after
        // that, so it returns without changes.
        if (errorView == null || errorProgressBar == null || stickerResultList == null) return;

        stickerResultList.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorProgressBar.setVisibility(View.GONE);
    }

    /**
     * Displays the results list when search is successful
     */
    public final void showResultsView() {
        if (errorView == null || errorProgressBar == null || stickerResultList == null) return;

        stickerResultList.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        errorProgressBar.setVisibility(View.GONE);
    }

    /**
     * Displays the error view for popular tags
     */
    public final void showTagErrorState() {
        if (tagErrorView == null || tagErrorProgressBar == null) return;

        // Only show error view if tags list is empty
        boolean isTagsEmpty = tagList == null || tagList.isEmpty();
        tagErrorView.setVisibility(isTagsEmpty ? View.VISIBLE : View.GONE);
        tagErrorProgressBar.setVisibility(View.GONE);
    }

    /**
     * Loads the requested page of search results for the current query.
     */
    @Override
    public final void onLoadMore(int currentPage, boolean isInitialLoad) {
        if (stickerResultList == null) return;
        // The loader task is posted to the list's queue rather than run inline, so it runs after
        // the current layout pass.
        stickerResultList.post(new SearchStickerLoaderTask(this, 0));

        if (isInitialLoad) {
            // A network load starts only on the initial load with a non-empty searchQuery. That
            // call passes isInitialLoad as false.
            if (!searchQuery.isEmpty()) {
                loadStickerSearch(currentPage, false, searchQuery);
            }
        } else {
            stickerResultList.post(new SearchStickerLoaderTask(this, 1));
        }
    }

    /**
     * Sets the search query and prepares for new results.
     */
    public final void setSearchQuery(String query) {
        // Don't search if the query is the same as current
        if (currentQuery.equals(query)) {
            return;
        }

        // Update current query
        currentQuery = query;

        // Hide default view and show results view
        if (defaultSearchScroll != null && searchResultLayout != null) {
            defaultSearchScroll.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
        }

        if (searchResults != null && searchImageItems != null && stickerAdapter != null) {
            searchImageItems.clear();
            // The old size is captured before clearing, so the removed range covers every previous
            // row.
            int size = searchResults.size();
            searchResults.clear();

            // Notify adapter that items were removed
            stickerAdapter.notifyItemRangeRemoved(0, size);
            stickerAdapter.currentType = 1;
        }

        // The loading dialog shown here is dismissed by removeResultLoader.
        showDialog();

        // Start loading new search results
        loadStickerSearch(1, false, query);
    }

    // ==================================================================================
    // ===================================Network required methods=======================
    // ==================================================================================

    public final void loadStickerSearch(Integer currentPage, Boolean isInitialLoad, String query) {
        try {
            // Clear any existing sentinels from result list
            removeSentinelResults();

            // Hide progress indicator
            if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);

            // If initial load or first page, show progress indicator
            if (isInitialLoad || (currentPage == 1 && searchResults.isEmpty())) {
                if (progressIndicator != null) progressIndicator.setVisibility(View.VISIBLE);
            }

            // Get session token for authentication
            String token = SessionManager.getInstance().getSessionToken();

            // Without a token, a guest login goes out with type 1 and carries the page, flag and
            // query to its callback. loadPopularTags uses type 0 with an empty query.
            if (TextUtils.isEmpty(token)) {
                // No token: request a guest login first
                requestSessionlessSearch(1, currentPage, isInitialLoad, query);
                return;
            }

            // Token available: proceed with authenticated request
            PageRequestSearchSticker requestObj = buildSearchRequest(currentPage, query);
            String jsonBody = gson.toJson(requestObj, PageRequestSearchSticker.class);

            // Build Headers with correct format
            Map headers = new HashMap();
            headers.put("Authorization", "Bearer " + token);
            String url = ApiEndpoints.searchNormalImagesUrl;

            GsonRequest<StickerTagsResultResponse> request = new GsonRequest(url, jsonBody, StickerTagsResultResponse.class, headers, new SearchStickerResponseCallback(this, currentPage), new SearchStickerErrorListener(this, currentPage, isInitialLoad, query));

            // The request is queued only while the host is usable and the fragment is added.
            // Otherwise it is dropped and neither callback runs.
            if (DialogUtils.isContextUsable(hostActivity) && isAdded()) {
                request.addQueryParam("api_name", url);
                request.addQueryParam("request_json", jsonBody);
                // -----------------------------------------------------------------
                request.setShouldCache(true);
                if (SessionManager.getInstance().isApiCachingEnabled()) {
                    request.setCacheTtl(86400000L);
                } else {
                    MyVolley.getInstance(hostActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(request.getCacheKey(), true);
                }

                request.setRetryPolicy(new DefaultRetryPolicy(CONNECTION_TIME_OUT, RETRY_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag(SEARCH_CALLER_TAG);
                MyVolley.getInstance(hostActivity.getApplicationContext()).addRequest(request);
            }
        } catch (Throwable throwable) {
            // Any failure here, including building the body, is swallowed, and the error listener
            // is not called.
            throwable.printStackTrace();
        }
    }

    /**
     * Requests a guest login when no session token is available and hands the original request details to the login callback.
     */
    public final void requestSessionlessSearch(int type, int currentPage, Boolean isInitialLoad, String query) {
        String url = ApiEndpoints.guestLoginUrl;
        // The guest login sends no auth header, because headers are null, and it is never cached,
        // so each call reaches the network.
        String jsonBody = "{}"; // Send empty JSON for guest login

        GsonRequest<DoLoginResponse> guestLoginRequest = new GsonRequest(url, jsonBody, DoLoginResponse.class, null, new SearchStickerLoginCallback(this, type, currentPage, isInitialLoad, query), new SearchStickerErrorListener(this, currentPage));

        // Unlike the search and tag requests, this checks only that the host is usable, not
        // isAdded.
        if (DialogUtils.isContextUsable(hostActivity)) {
            guestLoginRequest.setShouldCache(false);
            guestLoginRequest.setRetryPolicy(new DefaultRetryPolicy(CONNECTION_TIME_OUT, RETRY_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            guestLoginRequest.setTag(SEARCH_CALLER_TAG);
            MyVolley.getInstance(hostActivity.getApplicationContext()).addRequest(guestLoginRequest);
        }
    }

    public final void loadPopularTags(int pageNum, boolean isInitialLoad) {
        try {
            // Hide progress indicator
            if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);

            // Remove any existing sentinel items
            removeSentinelTags();

            // Show loading indicator if initial load or first page with empty results
            if (isInitialLoad || (pageNum == 1 && searchResults.isEmpty())) {
                if (progressIndicator != null) progressIndicator.setVisibility(View.VISIBLE);
            }

            // Get session token
            String token = SessionManager.getInstance().getSessionToken();
            if (TextUtils.isEmpty(token)) {
                // Type 0 tells the login callback this was a tag request. The query is empty.
                requestSessionlessSearch(0, pageNum, isInitialLoad, "");
                return;
            }

            // Prepare request
            PageRequest requestObj = buildPageRequest(pageNum);
            String jsonBody = gson.toJson(requestObj, PageRequest.class);

            // Build auth headers
            Map headers = new HashMap();
            headers.put("Authorization", "Bearer " + token);
            String url = ApiEndpoints.searchTagBySubCategoryUrl;

            GsonRequest<PopularTagsResponse> request = new GsonRequest(url, jsonBody, PopularTagsResponse.class, headers, new PopularTagsResponseCallback(this, pageNum), new SearchStickerErrorListener(this, pageNum, isInitialLoad));

            // Add query params and cache config
            if (DialogUtils.isContextUsable(hostActivity) && isAdded()) {
                request.addQueryParam("api_name", url);
                request.addQueryParam("request_json", jsonBody);

                // Cache time is only set when API caching is enabled
                request.setShouldCache(true);
                if (SessionManager.getInstance().isApiCachingEnabled()) {
                    request.setCacheTtl(86400000L);
                } else {
                    MyVolley.getInstance(hostActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(request.getCacheKey(), true);
                }

                // Retry policy
                request.setRetryPolicy(new DefaultRetryPolicy(CONNECTION_TIME_OUT, RETRY_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag(SEARCH_CALLER_TAG);
                MyVolley.getInstance(hostActivity.getApplicationContext()).addRequest(request);
            }
        } catch (Exception e) {
            // Exceptions are swallowed here, including a NumberFormatException from parsing the
            // sub-category, and no error listener runs.
            e.getMessage();
        }
    }

    public final PageRequest buildPageRequest(int currentPage) {
        // Create a PageRequest object to send as JSON body in POST request
        PageRequest requestObj = new PageRequest();
        // Set Sub Category ID
        if (isAdded()) {
            // Types other than 1–3, including the default -1, leave the sub-category unset.
            switch (this.logoStickerType) {
                case 1: {
                    // The resource must hold a decimal integer, or Integer.valueOf throws
                    // NumberFormatException, which loadPopularTags catches.
                    requestObj.setSubCategoryId(Integer.valueOf(getString(StringIds.graphics_sub_cat_id)));
                    break;
                }
                case 2: {
                    requestObj.setSubCategoryId(Integer.valueOf(getString(StringIds.shapes_sub_cat_id)));
                    break;
                }
                case 3: {
                    requestObj.setSubCategoryId(Integer.valueOf(getString(StringIds.text_art_sub_cat_id)));
                    break;
                }
            }
        }
        // Set requested page number
        requestObj.setPage(currentPage);
        // Set number of items per page
        requestObj.setItemCount(40);
        // Set IsTemplate flag to 0
        requestObj.setIsTemplate(0);
        // Set if caching is enabled (1) based on session
        requestObj.setIsCacheEnabled(SessionManager.getInstance().isApiCachingEnabled() ? 1 : 0);

        return requestObj;
    }

    public final PageRequestSearchSticker buildSearchRequest(int currentPage, String query) {
        // Create the request object
        PageRequestSearchSticker requestObj = new PageRequestSearchSticker();
        // Set Sub Category ID
        if (isAdded()) {
            switch (this.logoStickerType) {
                case 1: {
                    // Here the sub-category is sent as the comma-separated string taken from the
                    // resource, not parsed into a number.
                    requestObj.setSubCategoryId(getString(StringIds.comma_separated_sticker_ids_graphics));
                    break;
                }
                case 2: {
                    requestObj.setSubCategoryId(getString(StringIds.comma_separated_sticker_ids_shapes));
                    break;
                }
                case 3: {
                    requestObj.setSubCategoryId(getString(StringIds.comma_separated_sticker_ids_text_arts));
                    break;
                }
            }
        }
        // Set search query
        requestObj.setSearchCategory(query);
        // Set requested page number
        requestObj.setPage(currentPage);
        // Set number of items per page (pagination)
        requestObj.setItemCount(40);
        // Endpoint for sticker search
        String url = ApiEndpoints.searchNormalImagesUrl;
        // Set platform type
        requestObj.setPlatform(1);
        // Set if caching is enabled (1) or disabled (0) based on session
        requestObj.setIsCacheEnabled(SessionManager.getInstance().isApiCachingEnabled() ? 1 : 0);
        // Make sure the shared configuration instance exists
        AppConfig instance = AppConfig.instance == null ? (AppConfig.instance = new AppConfig(19)) : AppConfig.instance;
        instance.getClass();
        SimpleDateFormat simpleDateFormat = DialogUtils.timestampFormat;

        // Country code is sent empty
        requestObj.setCountryCode("");
        return requestObj;
    }

    public final void releaseResources() {
        // Cancel API calls associated with this fragment
        if (hostActivity != null)
            MyVolley.getInstance(hostActivity.getApplicationContext()).cancelAll(SEARCH_CALLER_TAG);
        hostActivity = null;
        gson = null;
        // The handler and runnable are cleared together, and only when both are present.
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable); // Removes queued runnable
            handler = null;
            refreshRunnable = null;
        }
    }

    public static void sendSearchToOptFragment(SearchStickerFragment fragment, String query) {
        FragmentActivity activity = fragment.getActivity();
        if (DialogUtils.isContextUsable(activity) && fragment.isAdded()) {
            // Looks the fragment up by its class-name tag. The instanceof check also covers the
            // case where nothing is found.
            Fragment attachedFragment = activity.getSupportFragmentManager().findFragmentByTag(StickerOptFragment.class.getName());
            if (attachedFragment instanceof StickerOptFragment) {
                ((StickerOptFragment) attachedFragment).showTabTooltip(query);
            }
        }
    }

    public final void removeImageAt(int index) {
        ArrayList items = searchResults;
        BgImage item = (BgImage) items.get(index);
        // Null entries (loading rows) and entries without an image id are left in place.
        if (item != null && item.getImgId() != null) {
            // Check if it's a sentinel (id == -11)
            if (item.getImgId() == -11) {
                items.remove(index);
                stickerAdapter.notifyItemRemoved(index);
            }
        }
    }

    public static void openCatalogActivity(SearchStickerFragment fragment, int catalogId, String catalogName) {
        if (!DialogUtils.isContextUsable(fragment.hostActivity) || !fragment.isAdded()) {
            return;
        }

        Intent intent = new Intent(fragment.hostActivity, BaseFragmentActivity.class);
        Bundle args = new Bundle();

        args.putInt("collection_catalog_id", catalogId);
        args.putInt("orientation", fragment.orientation);
        args.putInt("logo_sticker_type", fragment.logoStickerType);
        // A null catalog name is sent as an empty string.
        args.putString("catalog_name", catalogName != null ? catalogName : "");
        args.putBoolean("is_free", true);
        args.putString("analytic_event_param_name", fragment.analyticEventParamName);
        intent.putExtra("bundle", args);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 7);

        // Started from the host activity, so the result arrives in the activity's onActivityResult
        // with this request code, not in this fragment's.
        fragment.hostActivity.startActivityForResult(intent, 1712);
    }

    public static void loadCatalogPage(SearchStickerFragment fragment, int pageNum, boolean scrollToTop) {
        // Remove the trailing loader item from the tag list
        fragment.removeCatalogLoader();
        ArrayList tagsCopy = fragment.tagList;

        // Dismiss any showing dialog from previous operations
        fragment.dismissDialog();

        // Remove loader views from current tag list to prevent duplicates
        fragment.removeSentinelTags();

        // If local list is empty, reload from the StickerOptFragment cache
        if (fragment.catalogItems == null || fragment.catalogItems.isEmpty()) {
            @SuppressWarnings("unchecked") ArrayList<CatalogItem> cached = (ArrayList<CatalogItem>) StickerOptFragment.stickerCache.get(fragment.logoStickerType);
            if (cached != null) {
                fragment.catalogItems = new ArrayList(cached);
            }
        }

        // Only populate from cache if:
        // - pageNum == 1 (first page/initial load)
        // - tagsCopy is empty or null
        // This prevents duplicate data when scrolling to next pages
        if (pageNum == 1 && (tagsCopy == null || tagsCopy.isEmpty())) {
            ArrayList<TagList> tagItems = new ArrayList();

            // Convert CatalogItem list to TagList items (only if not already loaded)
            if (fragment.catalogItems != null && !fragment.catalogItems.isEmpty()) {
                Iterator catalogIterator = fragment.catalogItems.iterator();

                // Iterate through catalog items and add valid ones to tag list
                while (catalogIterator.hasNext()) {
                    CatalogItem catalogItem = (CatalogItem) catalogIterator.next();

                    // Skip null or empty catalogs
                    if (catalogItem != null && catalogItem.getName() != null && !catalogItem.getName().trim().isEmpty()) {
                        // Create new tag list item and copy properties from catalog
                        TagList tagItem = new TagList();
                        // A null catalog id falls back to a position-based id: if the third
                        // accepted item has no id, it gets 3.
                        tagItem.setId(catalogItem.getCatalogId() != null ? catalogItem.getCatalogId().intValue() : tagItems.size() + 1);
                        tagItem.setTagName(catalogItem.getName());

                        tagItems.add(tagItem);
                    }
                }
            }

            // If cache is empty, create dummy popular tags
            if (tagItems.isEmpty()) {
                // This fallback is used when the catalog gives no usable names. The loop bound 7
                // must match the array length, so change both together.
                String[] dummyTags = {"Birthday", "Wedding", "Festival", "Party", "Baby Shower", "Anniversary", "Celebration"};

                // Create 7 dummy popular tags
                for (int i = 0; i < 7; i++) {
                    TagList dummyTag = new TagList();
                    dummyTag.setId(i + 1);
                    dummyTag.setTagName(dummyTags[i]);
                    tagItems.add(dummyTag);
                }
            }

            // Load tags into list and notify adapter
            if (!tagItems.isEmpty()) {
                tagsCopy.addAll(tagItems);
                if (fragment.popularTagAdapter != null) {
                    // Notify that only the newly added tags were inserted
                    fragment.popularTagAdapter.notifyItemRangeInserted(fragment.popularTagAdapter.tags.size() - tagItems.size(), tagItems.size());
                }

                if (fragment.stickerResultList != null) {
                    fragment.stickerResultList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(fragment.stickerResultList.getContext(), AnimationIds.layout_animation_from_bottom_less_dilay));
                    fragment.stickerResultList.scheduleLayoutAnimation();
                }

                if (fragment.tagErrorView != null) {
                    fragment.tagErrorView.setVisibility(View.GONE);
                }

                if (fragment.tagErrorProgressBar != null) {
                    fragment.tagErrorProgressBar.setVisibility(View.GONE);
                }
            } else {
                // No tags available - show error state
                fragment.showTagErrorState();
            }
        }

        // Post follow-up UI work when requested
        if (scrollToTop && fragment.popularTagAdapter != null && fragment.handler != null) {
            fragment.handler.post(new SearchStickerPostTask(fragment, 1));
        }
    }

    public static void loadSearchPage(SearchStickerFragment fragment, int pageNum, boolean shouldScroll) {
        // Remove any placeholder loader items before adding/modifying results
        fragment.removeResultLoader();

        // Reference to the search results list
        ArrayList list = fragment.searchResults;

        // Clean up any sentinels in the current list
        fragment.removeSentinelResults();

        // If catalogItems is empty, reload from StickerOptFragment cache
        if (fragment.catalogItems == null || fragment.catalogItems.isEmpty()) {

            @SuppressWarnings("unchecked") ArrayList<CatalogItem> cached = (ArrayList<CatalogItem>) StickerOptFragment.stickerCache.get(fragment.logoStickerType);
            if (cached != null) {
                fragment.catalogItems = new ArrayList(cached);
            }
        }

        // Only populate from cache if:
        // - pageNum == 1 (first page/initial load)
        // - list is empty or null
        // This prevents duplicate data when scrolling to next pages
        if (pageNum == 1 && (list == null || list.isEmpty())) {
            // Accumulate matches into a temporary list for one-shot insertion
            ArrayList tempList = new ArrayList();

            // Ensure catalog items are available and query is valid
            if (fragment.catalogItems != null && fragment.searchQuery != null && !fragment.searchQuery.isEmpty()) {

                // Normalize query for case-insensitive matching
                String query = fragment.searchQuery.toLowerCase().trim();

                // Search through all catalog items for matching images
                for (Object catalogObject : fragment.catalogItems) {
                    CatalogItem catalog = (CatalogItem) catalogObject;
                    if (catalog == null) {
                        continue;
                    }

                    String catalogName = catalog.getName() != null ? catalog.getName().toLowerCase() : "";

                    // Determine whether the catalog name is a full match with the query
                    boolean isFullMatch = !catalogName.isEmpty() && (catalogName.contains(query) || query.contains(catalogName));

                    // Proceed if catalog contains an image list
                    if (catalog.getImageDetails() != null) {
                        for (BgImage image : catalog.getImageDetails()) {
                            if (image != null) {
                                // If full catalog match, include all images immediately
                                if (isFullMatch) {
                                    tempList.add(image);
                                } else {
                                    // Otherwise, match by template name, search category, or original image URL
                                    String name = image.getTemplateName() != null ? image.getTemplateName().toLowerCase() : "";
                                    String category = image.getSearchCategory() != null ? image.getSearchCategory().toLowerCase() : "";
                                    String imgUrl = image.getOriginalImg() != null ? image.getOriginalImg().toLowerCase() : "";

                                    // Add image only if any field contains the query
                                    if (name.contains(query) || category.contains(query) || imgUrl.contains(query)) {
                                        tempList.add(image);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Add to the existing search results and notify adapter
            if (!tempList.isEmpty()) {
                list.addAll(tempList);
                fragment.stickerAdapter.notifyItemRangeInserted(list.size() - tempList.size(), tempList.size());

                fragment.showResultsView();
            } else {
                // No results: show empty state
                fragment.showEmptyState();
            }
        }

        if (shouldScroll) {
            RecyclerView recyclerView = fragment.stickerResultList;
            if (recyclerView != null && fragment.stickerAdapter != null) {
                // Stop further paging
                fragment.stickerAdapter.hasMore = false;
                recyclerView.post(new SearchStickerPostTask(fragment, 0));
            }
        }
    }
}
