/*
 * Hosts the background picker: a pager whose tabs are a search page, one page per catalog item and
 * a closing collection page. The catalog list comes from the static per-subcategory cache in
 * onCreate, or from a Volley request in loadCatalog that runs after a guest login when no session
 * token is stored. setupPager rebuilds the tabs from catalogList, and the static show helpers pick
 * the empty or error view from the same list. selectBackground asks the current child page for its
 * chosen image, using a local path or cached file directly and otherwise downloading it through
 * Glide behind a delayed progress dialog. Lifecycle callbacks bind and release the views, and
 * onDestroy cancels queued requests by tag.
 */
package com.talnedor.birthdayinvitation.background;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.networking.model.GetAllCatalogResponse;
import com.talnedor.birthdayinvitation.networking.model.PageRequest;
import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;
import com.talnedor.birthdayinvitation.view.MyViewPager;
import com.bumptech.glide.RequestBuilder;
import com.zenmetor.networklibrary.GsonRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import app.billing.TabSelectedHandler;

import app.editor.actions.DispatchTask;

import app.evlenia.KeyboardVisibilityListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import com.android.volley.Request;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;

import app.res.StringIds;
import app.res.ViewIds;
import app.res.LayoutIds;

import app.svg.DialogUtils;
import app.svg.LayoutBehavior;

import imageload.ImageLoadCallbacks;

import app.background.listeners.ProgressPagerAdapter;
import app.background.listeners.BackgroundOptErrorListener;
import app.background.listeners.CatalogResponseListener;
import app.background.listeners.OptLoginSuccessListener;
import app.background.listeners.EmptyPageChangeListener;
import app.background.listeners.BackgroundTarget;

import app.callbacks.BackgroundSelectionCallback;

public class BackgroundOptFragment
        extends ProgressFragment
        implements View.OnClickListener, BackgroundSelectionCallback {

    /**
     * Set from the "embedded_in_create" argument in onCreate. When true, the toolbar is hidden,
     * Cancel does not finish the host, and the pager opens on the first catalog tab.
     */
    public boolean embeddedInCreate = false;
    public MyViewPager viewPager;
    /**
     * Source for the catalog tabs. It is also passed whole to the search and collection pages. Its
     * emptiness decides whether the pager is built at once or a network load starts.
     */
    public ArrayList<CatalogItem> catalogList = new ArrayList<>();
    public KeyboardVisibilityListener layoutListener;
    public Activity hostActivity;
    /**
     * Parsed from a string resource in onAttach. It keys catalogCache and is sent as the
     * sub-category in the catalog request.
     */
    public int subCategoryId = 0;
    public ProgressPagerAdapter pagerAdapter;
    /**
     * comeFromCollectionResult is set from an activity result and consumed once in onResume.
     */
    public boolean comeFromCyoImg, comeFromCollectionResult = false;
    public TextView progressIndicator;
    public LinearLayout anchorView;
    public ImageView closeButton, moreAppButton, searchButton;
    public LottieAnimationView proButton;
    public RelativeLayout errorView, emptyView;
    public ProgressBar errorProgressBar;
    public float sampleWidth;
    public float sampleHeight;
    public String analyticEventParamName;
    public TabLayout tabLayout;
    public int orientation;
    public FrameLayout bannerAdView;
    /**
     * Filled from the "tag_name" extra of an activity result. When non-empty, it lets onResume
     * jump to the search tab.
     */
    public String tagName = "";

    /**
     * Static, so it outlives fragment instances and is shared by all of them. It maps a
     * sub-category id to its catalog list, and onCreate reads it under subCategoryId.
     */
    public static final ConcurrentHashMap<Integer, ArrayList<CatalogItem>> catalogCache =
            new ConcurrentHashMap<>();

    /**
     * Shows the empty view only when catalogList is null or empty, and always hides the error view
     * and its progress bar. With three loaded items, all three views end up hidden.
     */
    public static void showEmptyView(BackgroundOptFragment f) {
        setViewVisibility((f.catalogList != null && !f.catalogList.isEmpty()) ? View.GONE : View.VISIBLE, f.emptyView);
        setViewVisibility(View.GONE, f.errorView);
        setViewVisibility(View.GONE, f.errorProgressBar);
    }

    /**
     * Mirror of showEmptyView: the error view appears only when there is no catalog to show, and
     * the empty view and retry progress bar are always hidden.
     */
    public static void showErrorView(BackgroundOptFragment f) {
        setViewVisibility((f.catalogList != null && !f.catalogList.isEmpty()) ? View.GONE : View.VISIBLE, f.errorView);
        setViewVisibility(View.GONE, f.errorProgressBar);
        setViewVisibility(View.GONE, f.emptyView);
    }

    /**
     * Null-tolerant, so callers can pass views that were never found or were already cleared in
     * onDestroyView.
     */
    public static void setViewVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Rebuilds every tab from scratch. Index 0 is the search page, indices 1 to n are the n
     * catalog items, and index n+1 is the collection page. Any exception is printed and swallowed,
     * so a failed rebuild leaves the pager as it was at the point of failure.
     */
    public final void setupPager() {
        // Without an attached fragment and bound views there is nothing to attach tabs to. This
        // guard also covers calls that arrive after onDestroyView has nulled the views.
        if (!isAdded() || viewPager == null || tabLayout == null) {
            return;
        }
        if (pagerAdapter == null) {
            pagerAdapter = new ProgressPagerAdapter(this, getChildFragmentManager(), 0);
        }
        try {
            // Reset the adapter and the pager/tabs of the fragment that owns it
            ProgressPagerAdapter adapter = pagerAdapter;
            // The adapter keeps its own owner reference, and the reset goes through that owner's
            // tabs and pager.
            BackgroundOptFragment owner = (BackgroundOptFragment) adapter.owner;
            TabLayout ownerTabs = owner.tabLayout;
            if (ownerTabs != null) {
                ownerTabs.removeAllTabs();
            }
            ViewGroup ownerPager = owner.viewPager;
            if (ownerPager != null) {
                ownerPager.removeAllViews();
                // Setting the adapter to null and back makes the pager drop its cached pages
                // before the fragment list below is cleared.
                owner.viewPager.setAdapter(null);
                owner.viewPager.setAdapter(adapter);
            }
            // Clearing the list and the current and last-selected pointers keeps repeated calls
            // from appending duplicate tabs or leaving stale references.
            adapter.fragmentList.clear();
            adapter.currentFragment = null;
            adapter.lastSelected = null;
            // This call order fixes the tab positions that restoreSelectedTab, selectCatalogById
            // and the search button depend on: search first, catalogs next, collection last.
            addSearchTab();
            addBackgroundTabs();
            Bundle collectionBundle = new Bundle();
            collectionBundle.putSerializable("catalog_list", catalogList);
            pagerAdapter.addFragment(collectionBundle, "Collection", BackgroundCollectionFragment.class);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setSmoothScrollingEnabled(true);
            restoreSelectedTab();
            // When embedded, the pager starts on the first catalog tab instead of search, but only
            // when such a tab exists beyond index 0.
            if (embeddedInCreate && pagerAdapter.fragmentList.size() > 1) {
                viewPager.setCurrentItem(1, false);
            }
        } catch (Exception e10) {
            e10.printStackTrace();
        }
    }

    /**
     * Applies the image chosen on the current page. The flow is: refresh its free flag, then
     * resolve the pending URL to a local path, a cached file or a download. Pages of other types
     * are ignored.
     */
    public final void selectBackground() {
        if (pagerAdapter == null) return;
        Fragment f = pagerAdapter.currentFragment;
        ImageLoadCallbacks callbacks = ImageLoadCallbacks.DEFAULT;
        if (f instanceof BackgroundFragment) {
            BackgroundFragment fragment = (BackgroundFragment) f;
            BgImage image = fragment.selectedImage;
            if (image != null && fragment.adapter != null) {
                String imageId = fragment.selectedImageId;
                String[] stickerFreeIds = SessionManager.getInstance().getStickerFreeIds();
                // The flag becomes 1 only when the selected id appears in the session's free-id
                // list. A null or empty list gives 0.
                image.setIsFree(stickerFreeIds != null && stickerFreeIds.length != 0
                        ? new HashSet<>(Arrays.asList(stickerFreeIds)).contains(imageId) ? 1 : 0 : 0);
                fragment.adapter.notifyDataSetChanged();
            }
            String imageUrl = fragment.pendingImageUrl;
            if (fragment.isActive() && !TextUtils.isEmpty(imageUrl)) {
                // A value without an http or https scheme is taken as a local path and handed back
                // unchanged.
                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                    fragment.selectBackground(imageUrl);
                    return;
                }
                // Use a previously downloaded copy if there is one
                String cachedPath = null;
                if (!imageUrl.trim().isEmpty() && fragment.isActive()) {
                    // Downloads are looked up as backgrounds/bg_<md5 of the URL>.jpg under the app
                    // cache dir. A zero-length file counts as missing, so a broken copy triggers a
                    // fresh download.
                    File cacheDir = new File(fragment.hostActivity.getCacheDir(), "backgrounds");
                    if (cacheDir.exists()) {
                        File cachedFile = new File(cacheDir, "bg_" + BackgroundFragment.md5Hex(imageUrl) + ".jpg");
                        if (cachedFile.exists() && cachedFile.length() > 0L) {
                            cachedPath = cachedFile.getAbsolutePath();
                        }
                    }
                }
                if (cachedPath != null) {
                    fragment.selectBackground(cachedPath);
                    return;
                }
                ProgressDialog dialog = new ProgressDialog(fragment.hostActivity);
                dialog.setMessage("Downloading background...");
                dialog.setCancelable(false);
                // The dialog is not shown at once: the show task is posted with a 250 ms delay.
                // The handler, task and dialog all go to the Glide target, which receives the
                // bitmap.
                Handler handler = new Handler(Looper.getMainLooper());
                DispatchTask showDialogTask = new DispatchTask(fragment, 26, dialog);
                handler.postDelayed(showDialogTask, 250L);
                RequestBuilder imageRequest = Glide.with(fragment).asBitmap().load(imageUrl);
                imageRequest.into(new BackgroundTarget(fragment, dialog, handler, showDialogTask, imageUrl));
            }
        } else if (f instanceof SearchBackgroundFragment) {
            SearchBackgroundFragment fragment = (SearchBackgroundFragment) f;
            String imageUrl = fragment.pendingImageUrl;
            // Same resolution as the branch above, but the search page reports the result through
            // returnImagePath. It also checks context usability and attachment, not isActive.
            if (DialogUtils.isContextUsable(fragment.hostActivity) && fragment.isAdded()
                    && imageUrl != null && !imageUrl.trim().isEmpty()) {
                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                    fragment.returnImagePath(imageUrl);
                    return;
                }
                if (DialogUtils.isContextUsable(fragment.hostActivity) && fragment.isAdded()) {
                    // Use a previously downloaded copy if there is one
                    String cachedPath = null;
                    if (!imageUrl.trim().isEmpty() && DialogUtils.isContextUsable(fragment.hostActivity) && fragment.isAdded()) {
                        File cacheDir = new File(fragment.hostActivity.getCacheDir(), "backgrounds");
                        if (cacheDir.exists()) {
                            File cachedFile = new File(cacheDir, "bg_" + SearchBackgroundFragment.md5Hex(imageUrl) + ".jpg");
                            if (cachedFile.exists() && cachedFile.length() > 0L) {
                                cachedPath = cachedFile.getAbsolutePath();
                            }
                        }
                    }
                    if (cachedPath != null) {
                        fragment.returnImagePath(cachedPath);
                        return;
                    }
                    ProgressDialog dialog = new ProgressDialog(fragment.hostActivity);
                    // The message comes from a string resource here, while the other branch uses a
                    // fixed English text.
                    dialog.setMessage(fragment.getString(StringIds.downloading));
                    dialog.setCancelable(false);
                    Handler handler = new Handler(Looper.getMainLooper());
                    DispatchTask showDialogTask = new DispatchTask(fragment, 27, dialog);
                    handler.postDelayed(showDialogTask, 250L);
                    RequestBuilder imageRequest = Glide.with(fragment).asBitmap().load(imageUrl);
                    // This constructor takes the handler and task before the dialog, the reverse
                    // of the call in the branch above.
                    imageRequest.into(new BackgroundTarget(fragment, handler, showDialogTask, dialog, imageUrl));
                }
            }
        }
    }

    public final void showAnchorTooltip(String message) {
        // The snackbar needs a live host, both anchor views and a non-empty message; otherwise the
        // call does nothing.
        if (!isHostReady() || closeButton == null || anchorView == null || TextUtils.isEmpty(message)) {
            return;
        }
        LayoutBehavior.showSnackbar(hostActivity, closeButton, anchorView, message);
    }

    @Override
    public final void onBackgroundLongClick(int selectedImage, Object pendingImageUrl) {
    }

    @Override
    public final void onBackgroundSelected(int slotIndex, Object imagePath, String message) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter != null && pagerAdapter.currentFragment != null) {
            pagerAdapter.currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        // The tag and collection flag are read only on RESULT_OK with data. A cancelled result
        // keeps the previous values.
        if (resultCode == Activity.RESULT_OK && data != null) {
            tagName = data.getStringExtra("tag_name");
            comeFromCollectionResult = data.getBooleanExtra("come_from_collection_bg_result", false);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = activity;
        // Integer.parseInt throws if the resource is not a plain integer, which would fail the
        // attach.
        subCategoryId = Integer.parseInt(getString(StringIds.bg_sub_cat_id));
        // A fresh adapter per attach. onDetach and onDestroy null it, and setupPager creates one
        // again if needed.
        pagerAdapter = new ProgressPagerAdapter(this, getChildFragmentManager(), 0);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btnCancel) {
            // Finishing the host applies only to standalone use. When embedded, Cancel does
            // nothing here.
            if (!embeddedInCreate && hostActivity != null) {
                hostActivity.finish();
            }
        } else if (id == ViewIds.btnPro) {
            if (isAdded()) {
                PaywallBottomSheetFragment.showIfNotShown(getParentFragmentManager(), "background_picker_pro_button");
            }
        } else if (id == ViewIds.btnSearch) {
            // Index 0 is always the search tab, given the order setupPager adds tabs in.
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        } else if (id == ViewIds.errorView) {
            // A tap on the error view is a retry. It shows the error view's own spinner and calls
            // loadCatalog(false), so the top progress indicator stays hidden.
            if (errorProgressBar != null) {
                errorProgressBar.setVisibility(View.VISIBLE);
            }
            loadCatalog(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only while a usable host is attached. Otherwise the sample size,
        // orientation and embed flag keep their defaults.
        if (isHostReady()) {
            Bundle arg = getArguments();
            if (arg != null) {
                sampleWidth = arg.getFloat("sample_width");
                sampleHeight = arg.getFloat("sample_height");
                comeFromCyoImg = arg.getBoolean("is_come_from_cyo_img");
                analyticEventParamName = arg.getString("analytic_event_param_name");
                orientation = arg.getInt("orientation");
                embeddedInCreate = arg.getBoolean("embedded_in_create", false);
            }
        }
        Integer catKey = subCategoryId;
        ArrayList<CatalogItem> cached = catalogCache.get(catKey);
        // The cached list is copied, so later changes to this fragment's list do not alter the
        // shared cache entry.
        if (cached != null && !cached.isEmpty()) {
            catalogList = new ArrayList<>(cached);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        try {
            root = inflater.inflate(LayoutIds.background_fragment_main, container, false);
            // bindViews runs after onCreate, so the embed flag is already known when it decides
            // whether to hide the toolbar.
            bindViews(root);
        } catch (Throwable t) {
            // If inflation or binding throws, an empty full-size FrameLayout is returned. The view
            // fields may then be unset, and the later callbacks null-check them.
            FrameLayout fallback = new FrameLayout(inflater.getContext());
            fallback.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return fallback;
        }
        try {
            TextView errorLbl = root.findViewById(ViewIds.labelError);
            if (errorLbl != null && isAdded()) {
                // Fills the error label's format string with the app name. A failure here is
                // ignored and the rest of the view is kept.
                errorLbl.setText(String.format(getString(StringIds.err_error_list),
                        getString(StringIds.app_name)));
            }
        } catch (Throwable ignored) { }
        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Context ctx = getContext();
        if (ctx != null) {
            try {
                // Cancels every queued request carrying the tag set in loadCatalog, so no listener
                // fires into a destroyed fragment.
                MyVolley.getInstance(ctx.getApplicationContext())
                        .getRequestQueue().cancelAll("BackgroundOptFragment_requests");
            } catch (Throwable ignored) { }
        }
        hostActivity = null;
        bannerAdView = null;
        pagerAdapter = null;
    }

    @Override
    public final void onDestroyView() {
        // The global layout listener is removed only while the observer is alive. Calling
        // removeOnGlobalLayoutListener on a dead observer throws.
        super.onDestroyView();
        if (layoutListener != null) {
            View dv = getView();
            if (dv != null && dv.getViewTreeObserver().isAlive()) {
                dv.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = null;
        }
        // Detaching the adapter and nulling the view fields means a later setupPager or
        // restoreSelectedTab call returns early instead of touching released views.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            tabLayout = null;
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(null);
        }
        if (errorView != null) {
            errorView.setOnClickListener(null);
        }
        if (proButton != null) {
            proButton.setOnClickListener(null);
        }
        if (errorView != null) {
            errorView.removeAllViews();
        }
        closeButton = null;
        emptyView = null;
        errorView = null;
        errorProgressBar = null;
        progressIndicator = null;
        moreAppButton = null;
        proButton = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Clears the same references as onDestroy, so they are gone whichever of the two callbacks
        // runs last.
        hostActivity = null;
        bannerAdView = null;
        pagerAdapter = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Ad views are rechecked on pause and on resume, so a purchase made elsewhere hides them
        // when the user returns.
        hideAdViews();
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideAdViews();
        // After a collection result that carried a tag, the search tab is shown. The flag is reset
        // so this happens only once per result.
        if (comeFromCollectionResult && !TextUtils.isEmpty(tagName) && viewPager != null) {
            viewPager.setCurrentItem(0);
            comeFromCollectionResult = false;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view.getViewTreeObserver() != null) {
            // Registered on this view's tree and removed again in onDestroyView.
            layoutListener = new KeyboardVisibilityListener(view, 1, this);
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (errorView != null) {
            errorView.setOnClickListener(this);
        }
        if (moreAppButton != null) {
            moreAppButton.setOnClickListener(this);
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }
        if (proButton != null) {
            proButton.setOnClickListener(this);
        }
        // setTooltipText exists only from API 26 (Android O), hence the version check.
        if (searchButton != null && isHostReady() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            searchButton.setTooltipText(getString(StringIds.txt_search_background));
        }
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(new TabSelectedHandler(1, this));
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new EmptyPageChangeListener());
        }
        // A catalog restored from the static cache in onCreate builds the tabs at once. Otherwise
        // a load starts with the top progress indicator visible.
        if (catalogList != null && !catalogList.isEmpty()) {
            setupPager();
        } else {
            loadCatalog(true);
        }
    }

    /**
     * Adds one BackgroundFragment tab per catalog item, in list order, so list index i sits at
     * pager position i+1.
     */
    public final void addBackgroundTabs() {
        Iterator<CatalogItem> it = catalogList.iterator();
        while (it.hasNext()) {
            CatalogItem catalogItem = it.next();
            ProgressPagerAdapter adapter = pagerAdapter;
            Bundle args = new Bundle();
            args.putInt("catalog_id", catalogItem.getCatalogId());
            args.putInt("orientation", orientation);
            args.putFloat("sample_width", sampleWidth);
            args.putFloat("sample_height", sampleHeight);
            args.putString("category_name", catalogItem.getName());
            args.putBoolean("is_come_from_cyo_img", comeFromCyoImg);
            Integer catalogFree = catalogItem.getIsFree();
            // A catalog without a free flag counts as free
            args.putBoolean("is_free", catalogFree == null || catalogFree == 1);
            if (!TextUtils.isEmpty(analyticEventParamName)) {
                args.putString("analytic_event_param_name", analyticEventParamName);
            }
            adapter.addFragment(args, catalogItem.getName(), BackgroundFragment.class);
        }
    }

    /**
     * Builds the position-0 tab. The sub-category id travels under the "logo_sticker_type" key,
     * and the whole catalog list is passed along.
     */
    public final void addSearchTab() {
        ProgressPagerAdapter adapter = pagerAdapter;
        Bundle args = new Bundle();
        args.putInt("orientation", orientation);
        args.putInt("logo_sticker_type", subCategoryId);
        args.putFloat("sample_width", sampleWidth);
        args.putFloat("sample_height", sampleHeight);
        args.putBoolean("is_come_from_cyo_img", comeFromCyoImg);
        args.putString("category_name", "search");
        args.putSerializable("catalog_list", catalogList);
        args.putBoolean("is_need_to_show_bg_message", true);
        if (!TextUtils.isEmpty(analyticEventParamName)) {
            args.putString("analytic_event_param_name", analyticEventParamName);
        }
        adapter.addFragment(args, "Search", SearchBackgroundFragment.class);
    }

    public final void bindViews(View view) {
        viewPager = view.findViewById(ViewIds.viewpager);
        progressIndicator = view.findViewById(ViewIds.txtProgressIndicator);
        anchorView = view.findViewById(ViewIds.anchorView);
        closeButton = view.findViewById(ViewIds.btnCancel);
        tabLayout = view.findViewById(ViewIds.tabLayout);
        moreAppButton = view.findViewById(ViewIds.btnMoreApp);
        searchButton = view.findViewById(ViewIds.btnSearch);
        proButton = view.findViewById(ViewIds.btnPro);
        errorView = view.findViewById(ViewIds.errorView);
        emptyView = view.findViewById(ViewIds.emptyView);
        errorProgressBar = view.findViewById(ViewIds.errorProgressBar);
        bannerAdView = view.findViewById(ViewIds.bannerAdView);
        if (viewPager != null) {
            // Keeps up to three pages on each side of the current one alive, so nearby catalog
            // pages are not rebuilt when swiping back.
            viewPager.setOffscreenPageLimit(3);
        }
        if (embeddedInCreate) {
            View toolbar = view.findViewById(ViewIds.toolbar);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the opening tab from a stored value. 0 selects search, and a value equal to the last
     * index selects collection. Otherwise the value is matched against catalog ids, and a miss
     * falls back to search.
     */
    public final void restoreSelectedTab() {
        if (!isHostReady() || pagerAdapter == null || viewPager == null) {
            return;
        }
        int tabCount = pagerAdapter.fragmentList.size();
        int selectedCategoryId = com.bumptech.glide.g_2.g;
        if (selectedCategoryId == 0) {
            viewPager.setCurrentItem(0);
            return;
        }
        // Example with three catalogs: tabCount is 5, so a value of 4 opens the collection tab at
        // index 4.
        if (tabCount > 0 && selectedCategoryId == tabCount - 1) {
            viewPager.setCurrentItem(tabCount - 1);
            return;
        }
        for (int i = 0; i < catalogList.size(); i++) {
            CatalogItem catalogItem = catalogList.get(i);
            if (catalogItem.getCatalogId() != null && catalogItem.getCatalogId() == selectedCategoryId) {
                // A catalog at list index i is at pager position i+1 because search occupies
                // position 0.
                viewPager.setCurrentItem(i + 1);
                return;
            }
        }
        viewPager.setCurrentItem(0);
    }

    /**
     * Without a session token, only a guest-login request is sent and the method returns. The
     * catalog request needs the bearer token, so it is built only when one exists. In both paths
     * nothing is queued unless the host is ready.
     */
    public final void loadCatalog(boolean showProgress) {
        String token = SessionManager.getInstance().getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Request request = new GsonRequest<>(
                    ApiEndpoints.guestLoginUrl,
                    "{}",
                    DoLoginResponse.class,
                    null,
                    new OptLoginSuccessListener(this),
                    new BackgroundOptErrorListener(this)
            );
            if (isHostReady()) {
                request.setShouldCache(false);
                // 60 000 ms timeout with one retry. The tag lets onDestroy cancel the request.
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag("BackgroundOptFragment_requests");
                MyVolley.getInstance(hostActivity.getApplicationContext()).addRequest(request);
            }
            return;
        }
        // The top indicator is shown only on the first load. A retry from the error view passes
        // false and relies on that view's progress bar instead.
        if (showProgress && progressIndicator != null) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
        PageRequest pageRequest = new PageRequest();
        pageRequest.setSubCategoryId(subCategoryId);
        pageRequest.setPackageName(getString(StringIds.app_package_name));
        // The server is told whether caching is enabled as 1 or 0, matching the local cache
        // handling below.
        pageRequest.setIsCacheEnabled(SessionManager.getInstance().isApiCachingEnabled() ? 1 : 0);
        String requestJson = new Gson().toJson(pageRequest, PageRequest.class);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        String apiUrl;
        GsonRequest request = new GsonRequest<>(
                apiUrl = ApiEndpoints.catalogBySubCategoryUrl,
                requestJson,
                GetAllCatalogResponse.class,
                headers,
                new CatalogResponseListener(this),
                new BackgroundOptErrorListener(this, showProgress)
        );
        if (isHostReady()) {
            // The endpoint and JSON body are also added as query parameters.
            request.addQueryParam("api_name", apiUrl);
            request.addQueryParam("request_json", requestJson);
            request.setShouldCache(true);
            // With caching on, responses are kept for 24 h (24 × 60 × 60 × 1000 = 86 400 000 ms).
            // With caching off, any stored entry for this key is fully expired, so the response is
            // not taken from the local cache.
            if (SessionManager.getInstance().isApiCachingEnabled()) {
                request.setCacheTtl(24 * 60 * 60 * 1000L);
            } else {
                MyVolley.getInstance(hostActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(request.getCacheKey(), true);
            }
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setTag("BackgroundOptFragment_requests");
            // The cached entry is looked up by the request's cache key, and the request is queued
            // whether or not an unexpired entry exists.
            Cache.Entry entry = MyVolley.getInstance(hostActivity).getRequestQueue().getCache().get(request.getCacheKey());
            if (entry != null) {
                long now = System.currentTimeMillis();
                if (entry.ttl >= now) {
                    request.getCacheKey();
                    MyVolley.getInstance(hostActivity).addRequest(request);
                    return;
                }
            }
            if (entry != null) {
                request.getCacheKey();
            } else {
                request.getCacheKey();
            }
            MyVolley.getInstance(hostActivity).addRequest(request);
        }
    }

    /**
     * Moves to the tab of the given catalog id with a smooth scroll, using the same i+1 offset. An
     * unknown id or an empty list leaves the pager unchanged.
     */
    public final void selectCatalogById(int catalogId) {
        if (viewPager == null || catalogList == null || catalogList.isEmpty()) {
            return;
        }
        for (int i = 0; i < catalogList.size(); i++) {
            CatalogItem item = catalogList.get(i);
            if (item != null && item.getCatalogId() != null && item.getCatalogId() == catalogId) {
                viewPager.setCurrentItem(i + 1, true);
                return;
            }
        }
    }

    /**
     * Only hides: once ad-free is purchased, the banner and more-apps button are gone. Nothing
     * here shows them again, and any exception is printed and ignored.
     */
    public final void hideAdViews() {
        try {
            if (SessionManager.getInstance().isAdFreePurchased()) {
                setViewVisibility(View.GONE, bannerAdView);
                setViewVisibility(View.GONE, moreAppButton);
            }
        } catch (Exception e10) {
            e10.printStackTrace();
        }
    }

    /**
     * Requires both a usable host activity and attachment to it. Most calls that reach resources
     * or queue requests check this first.
     */
    public final boolean isHostReady() {
        return DialogUtils.isContextUsable(hostActivity) && isAdded();
    }

}
