/*
 * Searches background images: a default screen shows a horizontal catalog strip and a list of
 * popular tags, and a query swaps it for a grid of results loaded page by page from a remote API
 * through the Volley queue. Tag and image requests carry the stored session token as a bearer
 * header; with no token, fetchWithoutSession first sends a guest login and hands it the original
 * fetch parameters. imageList and tagList are the live backing lists of the two adapters, so every
 * change to them is followed by a matching notify call, and trailing placeholder rows (id -11) or
 * null loading rows are stripped before new data arrives. A main-looper handler runs
 * SearchPlaceholderTask jobs, and returnImagePath ends the flow by setting the host activity's
 * result and finishing it.
 */
package com.talnedor.birthdayinvitation.background;

import app.actions.DispatchingTextWatcher;
import app.actions.SearchEditorActionListener;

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
import android.view.inputmethod.InputMethodManager;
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
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.networking.model.PageRequest;
import com.talnedor.birthdayinvitation.networking.model.PopularTagsResponse;
import com.talnedor.birthdayinvitation.networking.model.StickerTagAdapter;
import com.talnedor.birthdayinvitation.networking.model.StickerTagsResultResponse;
import com.talnedor.birthdayinvitation.networking.model.TagList;
import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;
import com.talnedor.birthdayinvitation.view.WrapContentLinearLayoutManager;
import com.zenmetor.networklibrary.GsonRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.gms.internal.ads.lq;
import com.google.android.material.datepicker.FieldFocusListener;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.util.ListUtils;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.svg.DialogUtils;

import app.colorpicker.MultiTargetAdapter;

import app.background.listeners.ErrorListener;
import app.background.listeners.FragmentErrorListener;
import app.background.listeners.LoginErrorListener;
import app.background.listeners.ResponseListener;
import app.background.listeners.ResultListener;
import app.background.listeners.SearchClickListener;
import app.background.listeners.SearchItemCallbacks;
import app.background.listeners.SearchPlaceholderTask;
import app.background.listeners.WrappedCallback;

import app.callbacks.SearchQueryCallback;

import app.gallery.StickerAdapter;

import app.sticker.catalog.CatalogListAdapter;

import com.android.volley.DefaultRetryPolicy;

import app.questions.QuestionsHost;

/**
 * Implements SearchQueryCallback so the result adapter can ask for further pages through
 * onLoadMore.
 */
public class SearchBackgroundFragment extends ProgressFragment implements SearchQueryCallback {

    /**
     * Set in onAttach; every context check, request queue lookup and result hand-back goes through
     * this activity.
     */
    public Activity hostActivity;
    public int orientation;
    public int logoStickerType;

    /**
     * Backs resultAdapter; besides BgImage results it can hold a null loading entry at the end and
     * BgImage placeholders whose id is -11.
     */
    public final ArrayList imageList = new ArrayList();
    public StickerAdapter resultAdapter;
    /**
     * Backs tagAdapter; it is cleared and refilled from page 1 each time the view is created.
     */
    public final ArrayList tagList = new ArrayList();
    /**
     * Replaced by the "catalog_list" argument when one is supplied; its contents decide whether
     * the catalog strip is shown.
     */
    public ArrayList catalogList = new ArrayList();

    public String pendingKeyword = "";
    public String pendingImageUrl;
    /**
     * Last query passed to search; a repeat of the same text is ignored, and onLoadMore only
     * fetches while it is non-empty.
     */
    public String searchQuery = "";
    public String extraQuery = "";
    public String lastKeyword = "";
    public boolean needToShowBgMessage;
    public boolean comeFromToolsOption, comeFromCollageGridTool;
    public Handler handler;
    public Gson gson;
    /**
     * Created in onCreate with code 2; onDestroy removes this instance from the handler.
     */
    public SearchPlaceholderTask pendingTask;

    public ScrollView defaultSearchView;
    public RelativeLayout searchResultLayout;
    public LinearLayout latestCollectionLayout, seeAllLayout;

    public EditText searchEditText;
    public ImageView clearSearchButton;
    public CardView cancelButton;
    public ImageView bottomTopButton;
    public RecyclerView latestCollectionList, popularTagsList, stickerResultList;
    public RelativeLayout errorView, emptyView;

    public ProgressBar errorProgressBar;
    public TextView progressIndicator;
    public RelativeLayout tagErrorView;
    public ProgressBar tagErrorProgressBar;
    public StickerTagAdapter tagAdapter;

    public boolean isLoading = false;
    public boolean hasMorePages = false;

    /**
     * Closes a sticker page load: drops the trailing loading entry and any placeholders, shows the
     * error view when page 1 left the list empty, and for a load-more with an adapter present
     * clears adapter.loading and posts a code-0 SearchPlaceholderTask on the main handler.
     */
    public static void finishStickerLoading(SearchBackgroundFragment fragment, int page, boolean loadMore) {
        fragment.removeLoadingItem();
        fragment.removeImagePlaceholders();
        if (page == 1) {
            ArrayList images = fragment.imageList;
            if (images == null || images.isEmpty()) {
                fragment.updateErrorView();
            }
        }
        if (loadMore && fragment.stickerResultList != null) {
            StickerAdapter adapter = fragment.resultAdapter;
            if (adapter != null) {
                adapter.loading = false;
                fragment.handler.post(new SearchPlaceholderTask(fragment, 0));
            }
        }
    }

    /**
     * Shows the tag error view only when tagList is empty and hides it otherwise; the progress bar
     * is hidden in both cases, and nothing changes if either view is missing from the layout.
     */
    public static void updateTagErrorView(SearchBackgroundFragment fragment) {
        ArrayList tags = fragment.tagList;
        if (tags != null && !tags.isEmpty()) {
            if (fragment.tagErrorView != null && fragment.tagErrorProgressBar != null) {
                fragment.tagErrorView.setVisibility(View.GONE);
                fragment.tagErrorProgressBar.setVisibility(View.GONE);
            }
        } else if (fragment.tagErrorView != null && fragment.tagErrorProgressBar != null) {
            fragment.tagErrorView.setVisibility(View.VISIBLE);
            fragment.tagErrorProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is inherited from ProgressFragment; it is copied here so later null and
        // usability checks all read one field.
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // Bound to the main looper so posted tasks can touch views.
        handler = new Handler(Looper.getMainLooper());
        pendingTask = new SearchPlaceholderTask(this, 2);

        // With no arguments the defaults stay: orientation 0, sticker type 0, the empty catalog
        // list and every flag false.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        orientation = args.getInt("orientation", 0);
        logoStickerType = args.getInt("logo_sticker_type", 0);

        ArrayList returnedCatalogList = (ArrayList) args.getSerializable("catalog_list");
        if (returnedCatalogList != null) {
            catalogList = returnedCatalogList;
        }

        args.getBoolean("is_free", false);
        args.getFloat("sample_width", 0.0f);
        args.getFloat("sample_height", 0.0f);
        args.getBoolean("is_come_from_stock_img", false);
        needToShowBgMessage = args.getBoolean("is_need_to_show_bg_message", false);
        args.getBoolean("is_come_from_cyo_img", false);
        args.getBoolean("come_from_brand_kit", false);
        comeFromToolsOption = args.getBoolean("is_come_from_tools_option", false);
        comeFromCollageGridTool = args.getBoolean("is_come_from_collage_grid_tool", false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Views are looked up by id and may be absent from this layout, which is why later code
        // null-checks them before use.
        View rootView = layoutInflater.inflate(LayoutIds.sticker_search_fragment, viewGroup, false);

        defaultSearchView = rootView.findViewById(ViewIds.layDefaultSearch);
        searchResultLayout = rootView.findViewById(ViewIds.laySearchResult);
        latestCollectionLayout = rootView.findViewById(ViewIds.layLatestCollection);
        seeAllLayout = rootView.findViewById(ViewIds.laySeeAll);

        searchEditText = rootView.findViewById(ViewIds.editSearchSticker);
        clearSearchButton = rootView.findViewById(ViewIds.btnClearSearchSticker);
        cancelButton = rootView.findViewById(ViewIds.btnCancel);
        bottomTopButton = rootView.findViewById(ViewIds.imgBottomTop);

        latestCollectionList = rootView.findViewById(ViewIds.listLatestCollection);
        popularTagsList = rootView.findViewById(ViewIds.listPopularTags);
        stickerResultList = rootView.findViewById(ViewIds.listStickerResult);

        errorView = rootView.findViewById(ViewIds.errorView);
        emptyView = rootView.findViewById(ViewIds.emptyView);

        errorProgressBar = rootView.findViewById(ViewIds.errorProgressBar);
        progressIndicator = rootView.findViewById(ViewIds.txtProgressIndicator);

        tagErrorView = rootView.findViewById(ViewIds.tagErrorView);
        tagErrorProgressBar = rootView.findViewById(ViewIds.errorProgressBarNew);

        // The same error string is applied to both the result error label and the tag error label.
        String errorString = getString(StringIds.err_error_list);

        TextView labelErrorTextview = rootView.findViewById(ViewIds.labelError);
        if (labelErrorTextview != null) {
            labelErrorTextview.setText(errorString);
        }

        TextView labelErrorNew = rootView.findViewById(ViewIds.labelErrorNew);
        if (labelErrorNew != null) {
            labelErrorNew.setText(errorString);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            SearchPlaceholderTask task = pendingTask;
            if (task != null) {
                // Removes pending runs of pendingTask so it does not fire after the fragment is
                // destroyed.
                handler.removeCallbacks(task);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The integer given to each SearchClickListener selects which action that instance runs;
        // one class serves five views with codes 0 to 4.
        searchEditText.setOnClickListener(new SearchClickListener(this, 0));
        searchEditText.setOnFocusChangeListener(new FieldFocusListener(5, this));

        searchEditText.addTextChangedListener(new DispatchingTextWatcher(12, this));
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 4));

        cancelButton.setOnClickListener(new SearchClickListener(this, 1));
        clearSearchButton.setOnClickListener(new SearchClickListener(this, 2));

        bottomTopButton.setOnClickListener(new SearchClickListener(this, 3));
        if (seeAllLayout != null) {
            seeAllLayout.setOnClickListener(new SearchClickListener(this, 4));
        }

        // The catalog strip is set up only when its layout exists, the fragment is attached with a
        // usable activity and the list view exists; otherwise its visibility is left as inflated.
        if ((latestCollectionLayout) != null) {
            if (!canShowContent()) {
            } else if (latestCollectionList == null || latestCollectionLayout == null) {
            } else {

                latestCollectionList.setLayoutManager(new WrapContentLinearLayoutManager(
                        requireContext(), LinearLayoutManager.HORIZONTAL, false));
                // A non-empty catalog list shows the strip; an empty one hides the whole layout.
                if (catalogList != null && !catalogList.isEmpty()) {
                    CatalogListAdapter catalogListAdapter = new CatalogListAdapter(hostActivity.getApplicationContext(),
                            new lq(hostActivity.getApplicationContext(), hostActivity.getDrawable(DrawableIds.ic_poster_branding)), catalogList);
                    catalogListAdapter.clickListener = new SearchItemCallbacks(this);
                    latestCollectionList.setAdapter(catalogListAdapter);
                    latestCollectionLayout.setVisibility(View.VISIBLE);
                } else {
                    latestCollectionLayout.setVisibility(View.GONE);
                }
            }
        }

        if (canShowContent() && popularTagsList != null) {
            popularTagsList.setLayoutManager(new LinearLayoutManager(
                    requireContext(), LinearLayoutManager.VERTICAL, false));
            // Width is forced to MATCH_PARENT so the vertical tag list spans the screen.
            ViewGroup.LayoutParams layoutParams = popularTagsList.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                popularTagsList.setLayoutParams(layoutParams);
            }
            // Twelve colour strings handed to StickerTagAdapter together with tagList.
            ArrayList arrayList = new ArrayList();
            arrayList.add("#ff6b6b");
            arrayList.add("#fe932d");
            arrayList.add("#0abde3");
            arrayList.add("#10ac84");
            arrayList.add("#9980fa");
            arrayList.add("#ff395e");
            arrayList.add("#554dff");
            arrayList.add("#a025ff");
            arrayList.add("#f2b315");
            arrayList.add("#216583");
            arrayList.add("#60204b");
            arrayList.add("#722800");
            tagAdapter = new StickerTagAdapter(requireActivity(), arrayList,
                    tagList);
            // Tag clicks go to a QuestionsHost with code 9, and requests for further tag pages go
            // to a WrappedCallback bound to this fragment.
            tagAdapter.setRowMode(true);
            tagAdapter.setTagClickListener(new QuestionsHost(9, this));
            tagAdapter.setPaginationListener(new WrappedCallback(this));
            popularTagsList.setAdapter(tagAdapter);
        }
        if (canShowContent() && stickerResultList != null) {

            // Column count by device: tablet in landscape 6, tablet in portrait 5, any other
            // device 3.
            int appropriateColumnCount;
            if (DialogUtils.isTablet(hostActivity)) {
                if (DialogUtils.isLandscape(hostActivity)) {
                    appropriateColumnCount = 6;
                } else {
                    appropriateColumnCount = 5;
                }
            } else {
                appropriateColumnCount = 3;
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(
                    requireContext(), appropriateColumnCount);
            stickerResultList.setLayoutManager(gridLayoutManager);
            FragmentActivity fragmentActivity = requireActivity();
            RecyclerView recyclerView = stickerResultList;
            Activity activity = hostActivity;

            // The adapter is given imageList itself, so the list edits in search and the
            // placeholder helpers show up in the grid only through the notify calls that follow
            // them.
            StickerAdapter adapter = new StickerAdapter(fragmentActivity, recyclerView, new lq(activity, activity.getDrawable(DrawableIds.ic_poster_branding)), imageList);
            resultAdapter = adapter;
            adapter.callback = new SearchItemCallbacks(this);
            adapter.targetAdapter = new MultiTargetAdapter(5, this);
            adapter.fragment = this;

            stickerResultList.setAdapter(adapter);
        }

        // On view recreation the old tags are dropped, the adapter's page is reset to 1 and the
        // removal is notified; count is read before clear because the notify needs the old size.
        if (tagList != null && tagAdapter != null && !tagList.isEmpty()) {
            int count = tagList.size();
            tagList.clear();
            tagAdapter.setCurrentPage(1);
            tagAdapter.notifyItemRangeRemoved(0, count);
        }
        // Page 1 is always requested with the progress indicator shown.
        fetchTags(1, true);
    }

    /**
     * Ignores null and a query equal to the current one; otherwise swaps the default view for the
     * results layout, empties the grid, shows the dialog and loads page 1.
     */
    public final void search(String v) {
        if (v == null) return;
        if (v.equals(searchQuery)) return;
        searchQuery = v;
        if (defaultSearchView != null && searchResultLayout != null) {
            defaultSearchView.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
        }

        if (imageList != null && resultAdapter != null) {
            int count = imageList.size();
            imageList.clear();
            resultAdapter.notifyItemRangeRemoved(0, count);
            // onLoadMore reads viewType as the page to fetch, so setting it to 1 restarts paging
            // for the new query.
            resultAdapter.viewType = 1;
        }

        showDialog();

        fetchStickers(1, v, false);
    }

    /**
     * Non-empty results show the grid and hide the error view; an empty list hides the grid and
     * shows the error view. The progress bar is hidden either way, and nothing happens if any of
     * the three views is missing.
     */
    public final void updateErrorView() {
        if (imageList != null && !imageList.isEmpty()) {
            if (errorView != null && errorProgressBar != null && stickerResultList != null) {
                stickerResultList.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                errorProgressBar.setVisibility(View.GONE);
            }
        } else if (errorView != null && errorProgressBar != null && stickerResultList != null) {
            stickerResultList.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the API name and JSON body as query parameters and queues the request, but only
     * while the activity is usable and the fragment attached.
     */
    public final void sendRequest(GsonRequest gsonRequest, String genericSearchUrl, String toJson) {
        if (!DialogUtils.isContextUsable(hostActivity)) return;
        if (!isAdded()) return;

        gsonRequest.addQueryParam("api_name", genericSearchUrl);
        gsonRequest.addQueryParam("request_json", toJson);

        gsonRequest.setShouldCache(true);

        // With caching on, responses live for 86400000 ms (24 hours); with it off, any cached
        // entry for this key is invalidated with full expiry so the response comes from the
        // network.
        if (SessionManager.getInstance().isApiCachingEnabled()) {
            gsonRequest.setCacheTtl(86400000L);
        } else {
            MyVolley.getInstance(hostActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(gsonRequest.getCacheKey(), true);
        }
        String strSearchNormalImagesUrl = ApiEndpoints.searchNormalImagesUrl;
        // 60000 ms timeout, one retry, Volley's default backoff multiplier.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyVolley.getInstance(hostActivity).addRequest(gsonRequest);
    }

    /**
     * Loads one page of popular tags for logoStickerType. Success and failure listeners both
     * receive the page, and the failure listener also gets showProgress. Any exception is
     * swallowed, so a failure here leaves the UI as it was.
     */
    public final void fetchTags(int page, boolean showProgress) {
        try {
            if (progressIndicator != null) {
                progressIndicator.setVisibility(View.GONE);
            }

            removeTagPlaceholder();

            // The indicator is shown when the caller asks for progress or when page 1 is loading
            // into an empty list.
            if (showProgress || (page == 1 && tagList.isEmpty())) {
                if (progressIndicator != null) {
                    progressIndicator.setVisibility(View.VISIBLE);
                }
            }

            final String sessionToken = SessionManager.getInstance().getSessionToken();

            if (TextUtils.isEmpty(sessionToken)) {
                // No session token: a guest login is sent with request type 0 and an empty
                // keyword; this method is not called again here.
                fetchWithoutSession("", 0, page, showProgress);
                return;
            }
            PageRequest pageRequest = new PageRequest();
            pageRequest.setPage(page);
            pageRequest.setSubCategoryId(logoStickerType);
            pageRequest.setPackageName(getString(StringIds.app_package_name));
            // Pages hold 40 items; the cache flag sent to the server mirrors the local caching
            // setting as 1 or 0.
            pageRequest.setItemCount(40);
            pageRequest.setIsTemplate(0);
            pageRequest.setIsCacheEnabled(SessionManager.getInstance().isApiCachingEnabled() ? 1 : 0);

            String str = gson.toJson(pageRequest, PageRequest.class);

            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + sessionToken);

            String strSearchTagBySubCategoryUrl = ApiEndpoints.searchTagBySubCategoryUrl;
            GsonRequest<PopularTagsResponse> gsonRequest = new GsonRequest<>(strSearchTagBySubCategoryUrl, str, PopularTagsResponse.class, headers, new ResponseListener(this, page), new FragmentErrorListener(this, page, showProgress));

            sendRequest(gsonRequest, strSearchTagBySubCategoryUrl, str);
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads one page of background images matching q, with category 3, isBackground 1 and platform
     * 1 in the body. The failure listener receives the page, the pagination flag and the query.
     * Exceptions are swallowed.
     */
    public final void fetchStickers(int pageIndex, String q, boolean pagination) {
        try {
            removeImagePlaceholders();

            if (progressIndicator != null) {
                progressIndicator.setVisibility(View.GONE);
            }
            // Same rule as for tags: progress is shown for pagination or for page 1 into an empty
            // list.
            if (pagination || (pageIndex == 1 && imageList.isEmpty())) {
                if (progressIndicator != null) {
                    progressIndicator.setVisibility(View.VISIBLE);
                }
            }

            final String sessionToken = SessionManager.getInstance().getSessionToken();

            if (TextUtils.isEmpty(sessionToken)) {
                // Without a token a guest login is sent with request type 1, carrying q, the page
                // and the pagination flag.
                fetchWithoutSession(q, 1, pageIndex, pagination);
                return;
            }

            PageRequest pageRequest = new PageRequest();
            pageRequest.setSubCategoryId(logoStickerType);
            pageRequest.setCategoryId(3);
            pageRequest.setSearchCategory(q);
            pageRequest.setPage(pageIndex);
            pageRequest.setItemCount(40);
            pageRequest.setPackageName(getString(StringIds.app_package_name));
            pageRequest.setIsBackground(1);
            pageRequest.setIsCacheEnabled(SessionManager.getInstance().isApiCachingEnabled() ? 1 : 0);
            String strSearchNormalImagesUrl = ApiEndpoints.searchNormalImagesUrl;
            pageRequest.setPlatform(1);

            String json = gson.toJson(pageRequest, PageRequest.class);

            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + sessionToken);

            String strSearchNormalImages = ApiEndpoints.searchNormalImagesUrl;
            GsonRequest<StickerTagsResultResponse> gsonRequest = new GsonRequest<>(strSearchNormalImages, json, StickerTagsResultResponse.class, headers, new ResultListener(this, pageIndex), new ErrorListener(this, pageIndex, pagination, q));

            sendRequest(gsonRequest, strSearchNormalImages, json);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the chosen path and the orientation argument to the caller with RESULT_OK (-1) and
     * closes the host activity; nothing happens if the activity is unusable or the fragment is
     * detached.
     */
    public final void returnImagePath(String img_path) {
        if (!DialogUtils.isContextUsable(hostActivity)) return;
        if (!isAdded()) return;
        Intent intent = new Intent();
        intent.putExtra("img_path", img_path);
        intent.putExtra("orientation", orientation);

        hostActivity.setResult(-1, intent);

        hostActivity.finish();
    }

    /**
     * Runs only when loadMore is true and a query exists; the page comes from
     * resultAdapter.viewType, not from index.
     */
    @Override
    public final void onLoadMore(int index, boolean loadMore) {
        if (loadMore) {
            if (!searchQuery.isEmpty()) {
                fetchStickers(resultAdapter.viewType, searchQuery, false);
            }
        }
    }

    /**
     * Checks only the last two tags, walking from the end so that a removal cannot shift the index
     * still to be checked. With five tags it examines index 4, then 3, removing and notifying each
     * one whose id is -11. Exceptions are swallowed.
     */
    public final void removeTagPlaceholder() {
        try {
            if (tagList.isEmpty()) {
                return;
            }
            // Items with id -11 are placeholder rows.
            for (int i = tagList.size() - 1; i >= Math.max(0, tagList.size() - 2); i--) {
                TagList tag = (TagList) tagList.get(i);
                if (tag != null && tag.getId() != null && tag.getId() == -11) {
                    tagList.remove(i);
                    tagAdapter.notifyItemRemoved(i);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes id -11 placeholders from the last two slots. For [A, B, P] the last entry is removed
     * and index 2 (the new size) is notified; for [A, P, B] the second-to-last is removed and
     * index 1 (new size 2 minus 1) is notified. Exceptions are swallowed.
     */
    public final void removeImagePlaceholders() {
        try {
            if (imageList.isEmpty()) {
                return;
            }
            BgImage lastImage = (BgImage) imageList.get(imageList.size() - 1);
            if (lastImage != null && lastImage.getImgId() != null && lastImage.getImgId() == -11) {
                imageList.remove(imageList.size() - 1);
                resultAdapter.notifyItemRemoved(imageList.size());
            }
            // With one or no entries left there is no second-to-last slot to check.
            if (imageList.size() <= 1) {
                return;
            }
            BgImage previousImage = (BgImage) imageList.get(imageList.size() - 2);
            if (previousImage != null && previousImage.getImgId() != null && previousImage.getImgId() == -11) {
                imageList.remove(imageList.size() - 2);
                resultAdapter.notifyItemRemoved(imageList.size() - 1);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes the keyword to showAnchorTooltip only when the parent fragment is a
     * BackgroundOptFragment; under any other parent it does nothing.
     */
    public static void forwardSearch(SearchBackgroundFragment fragment, String pendingKeyword) {
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment instanceof BackgroundOptFragment) {
            ((BackgroundOptFragment) parentFragment).showAnchorTooltip(pendingKeyword);
        }
    }

    /**
     * Hides the progress indicator and dismisses the dialog every time; then, if the list is
     * non-empty and ListUtils.fromEnd(1, imageList) is null, removes the last entry and notifies
     * its old index.
     */
    public final void removeLoadingItem() {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }
        dismissDialog();
        if (imageList.isEmpty()) return;

        if (ListUtils.fromEnd(1, imageList) == null) {
            try {
                imageList.remove(imageList.size() - 1);
                resultAdapter.notifyItemRemoved(imageList.size());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hashes the UTF-8 bytes with MD5 and writes each byte as two lowercase hex digits (a byte of
     * -1 becomes "ff"), giving 32 characters; if MD5 cannot be obtained it returns the hex form of
     * String.hashCode instead.
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(str.hashCode());
        }
    }

    /**
     * Hides the soft keyboard for the search field's window; skipped when the activity is unusable
     * or the field was not found.
     */
    public final void hideKeyboard() {
        if (DialogUtils.isContextUsable(hostActivity) && searchEditText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Sends a guest login with an empty JSON body, no headers and caching off. The response
     * listener is given requestType, page, loadMore and keyword so the original fetch parameters
     * travel with the login. The request is queued only while the activity is usable.
     */
    public final void fetchWithoutSession(final String keyword, final int requestType, final int page, final boolean loadMore) {
        Map map = null;
        String strGuestLoginUrl = ApiEndpoints.guestLoginUrl;
        GsonRequest<DoLoginResponse> gsonRequest = new GsonRequest<>(strGuestLoginUrl, "{}", DoLoginResponse.class, map, new LoginErrorListener(this, requestType, page, loadMore, keyword), new ErrorListener(this, page));

        if (DialogUtils.isContextUsable(hostActivity)) {
            gsonRequest.setShouldCache(false);
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyVolley.getInstance(hostActivity).addRequest(gsonRequest);
        }
    }

    /**
     * True only while the host activity is usable and the fragment is added; view setup and list
     * adapters depend on it.
     */
    public final boolean canShowContent() {
        if (!DialogUtils.isContextUsable(hostActivity)) return false;
        return isAdded();
    }

    /**
     * Returns false when no free ids are stored; otherwise true only on an exact string match
     * against the stored list.
     */
    public static boolean isStickerFree(String stickerId) {
        String[] ids = SessionManager.getInstance().getStickerFreeIds();

        if (ids == null || ids.length == 0) {
            return false;
        }

        return Arrays.asList(ids).contains(stickerId);
    }
}
