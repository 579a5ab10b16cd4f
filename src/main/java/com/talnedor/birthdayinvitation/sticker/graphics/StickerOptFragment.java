/*
 * Hosts a tabbed sticker picker: it fetches a sticker catalog list over Volley, or reuses a list
 * from the static cache or saved state, and builds one pager page per catalog. The list always has
 * a search page at index 0, and a trailing collection page when there is more than one catalog.
 * Lifecycle callbacks read the launch arguments, wire click and page listeners, load banner and
 * interstitial ads for users without the ad-free purchase, and release view references when the
 * view is destroyed. A chosen sticker leaves through returnSelectedSticker. That method reads the
 * adapter's current page, sets an OK result on the host activity and finishes it, which can happen
 * after an interstitial ad.
 */
package com.talnedor.birthdayinvitation.sticker.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.core.view.ViewCompat;

import app.background.listeners.ProgressPagerAdapter;
import app.evlenia.ActionRunnable;
import app.evlenia.KeyboardVisibilityListener;
import app.config.ApiConfig;
import app.erase.PageChangeForwarder;
import app.quanozo.ApiParamsRequest;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.sticker.callbacks.StickerTabListener;
import app.svg.DialogUtils;
import app.svg.LayoutBehavior;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.birthdayinvitation.ads.AdGate;
import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.ads.RewardedUnlockAd;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.ErrorResponseHandler;
import com.talnedor.birthdayinvitation.data.remote.ApiResponseHandler;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.sticker.StickerActivityPortrait;
import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;
import com.talnedor.birthdayinvitation.view.MyViewPager;
import com.bumptech.glide.g_2;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.material.tabs.TabLayout;

import app.image.ImageLoadOptions;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StickerOptFragment extends ProgressFragment implements View.OnClickListener {
    /**
     * Static, so it outlives fragment instances; keyed by logoStickerType. onCreate copies an
     * entry instead of sharing it, so changes to catalogItems never alter the cached list.
     */
    public static final ConcurrentHashMap<Integer, ArrayList<CatalogItem>> stickerCache = new ConcurrentHashMap<>();

    public MyViewPager viewPager;
    public TextView progressIndicator, appTitleView;
    public ProgressPagerAdapter pagerAdapter;
    public Toolbar toolbar;
    public ImageView cancelButton, searchButton, pickImageButton;
    public LottieAnimationView proButton;
    public TabLayout tabLayout;
    public LinearLayout anchorView;
    public RelativeLayout errorView, emptyView;
    public ProgressBar errorProgressBar;
    public KeyboardVisibilityListener layoutListener;
    public FrameLayout bannerAdView;
    /**
     * Snapshot of the ad-free purchase taken in onCreate; onResume refreshes it in case a purchase
     * happened while the fragment was paused.
     */
    public boolean adFree = false;
    /**
     * Both come from the launch arguments; logoStickerType selects the title, the search tooltip
     * and the cache key, and stays 0 when no arguments were read.
     */
    public int orientation, logoStickerType;
    public boolean stickerReplace;
    public String analyticEventName;
    public Activity hostActivity;
    public ArrayList<CatalogItem> catalogItems = new ArrayList<>();
    /**
     * Filled by onActivityResult and consumed once in onResume, only when fromCollection is also
     * set.
     */
    public String pendingTagName = "";
    public boolean fromCollection = false;
    public final ArrayList<Object> pendingItems = new ArrayList<>();

    public StickerOptFragment() {
        new DisplayMetrics();
        new WindowManager.LayoutParams();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or empty results leave the previous pending tag untouched. getStringExtra may
        // still give null, which onResume checks before use.
        if (resultCode == Activity.RESULT_OK && data != null) {
            pendingTagName = data.getStringExtra("tag_name");
            fromCollection = data.getBooleanExtra("come_from_collection_sticker_result", false);


        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps its own reference to the activity held by the base class, because every later UI
        // call goes through hostActivity; onDestroy and onDetach clear it.
        hostActivity = activity;
        // Created per attach with this fragment as owner; setupPages casts that owner back to
        // StickerOptFragment, so the owner must stay this class.
        pagerAdapter = new ProgressPagerAdapter(this, getChildFragmentManager(), 1);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btnCancel) {
            hostActivity.finish();
        } else if (id == ViewIds.btnPro) {
            // getParentFragmentManager throws when the fragment is not attached, so the paywall is
            // only shown while added.
            if (isAdded()) {
                PaywallBottomSheetFragment.showIfNotShown(getParentFragmentManager(), "sticker_picker_pro_button");
            }
        } else if (id == ViewIds.btnSearch) {
            // Index 0 is always the search page, because setupPages adds it first.
            if (viewPager != null) viewPager.setCurrentItem(0, true);
        } else if (id == ViewIds.errorView) {
            // The retry path shows the small spinner inside the error view instead of the full
            // progress indicator, which is why loadStickers gets false here.
            errorProgressBar.setVisibility(View.VISIBLE);
            loadStickers(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read before onViewCreated so ad loading and onResume can compare against it.
        adFree = SessionManager.getInstance().isAdFreePurchased();

        Context appContext = hostActivity.getApplicationContext();
        appContext.getApplicationContext();
        new ImageLoadOptions();

        List<Drawable> placeholderDrawables = new ArrayList<>();
        Random random = new Random();

        String[] brandColors = {
                "#80D1D5E2", "#80DAA0BC", "#80BBC8DC", "#80DCEDEC", "#80ECC8D4",
                "#80CEFEBC", "#80F1D8EC", "#80746880", "#80CCB3BF", "#80F4BA72",
                "#80F5CFD1", "#80DAE0E1", "#80BBC8DC", "#80ECD0CA", "#80AAAB8E",
                "#80F3C1DA", "#807FCAD6", "#80AD777A", "#80A686B7", "#80B2C2CE",
                "#80F3CFF3", "#80ACC6B1", "#80F5FB9F", "#80D7D8E1", "#80BFD3D5"
        };

        // The bound must equal the length of brandColors; a larger bound would throw
        // ArrayIndexOutOfBoundsException. The leading 80 in each ARGB string is the alpha byte, so
        // every placeholder is about half transparent.
        for (int i = 0; i < 25; i++) {

            String hexColor = brandColors[i];
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(hexColor));

            placeholderDrawables.add(colorDrawable);
        }

        Drawable branding = appContext.getDrawable(DrawableIds.ic_poster_branding);

        // Arguments are read only while the activity is usable and the fragment is added;
        // otherwise orientation, logoStickerType and the rest keep their defaults (0, false,
        // null).
        if (canShowUi(hostActivity)) {
            WindowManager windowManager = hostActivity.getWindowManager();
            if (windowManager != null && windowManager.getDefaultDisplay() != null) {
                hostActivity.getWindowManager().getDefaultDisplay();
            }

            Bundle args = getArguments();
            if (args != null) {
                orientation = args.getInt("orientation");
                stickerReplace = args.getBoolean("sticker_replace", false);
                logoStickerType = args.getInt("logo_sticker_type");
                analyticEventName = args.getString("analytic_event_param_name");
            }
        }

        // Must run after the arguments are read, or every sticker type would share cache key 0.
        Integer cacheKey = logoStickerType;

        ArrayList<CatalogItem> cachedData = stickerCache.get(cacheKey);

        // The static cache wins over saved state; saved state is only used when the cache has no
        // non-empty entry for this type, for example after the process was recreated.
        if (cachedData != null && !cachedData.isEmpty()) {
            catalogItems = new ArrayList<>(cachedData);
        } else if (savedInstanceState != null) {
            @SuppressWarnings("unchecked") ArrayList<CatalogItem> savedCatalogs = (ArrayList<CatalogItem>) savedInstanceState.getSerializable("catalog_items_state");
            if (savedCatalogs != null && !savedCatalogs.isEmpty()) {
                catalogItems = savedCatalogs;

            }
        }

    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Each view below is looked up by id and may be null when the layout lacks it; most
            // later uses check for null first.
            View view = inflater.inflate(LayoutIds.sticker_fragment_main, container, false);

            viewPager = view.findViewById(ViewIds.viewpager);
            viewPager.setOffscreenPageLimit(1);

            progressIndicator = view.findViewById(ViewIds.txtProgressIndicator);
            appTitleView = view.findViewById(ViewIds.txtAppTitle);
            toolbar = view.findViewById(ViewIds.toolbar);
            cancelButton = view.findViewById(ViewIds.btnCancel);
            searchButton = view.findViewById(ViewIds.btnSearch);
            proButton = view.findViewById(ViewIds.btnPro);
            pickImageButton = view.findViewById(ViewIds.btnPickImg);
            tabLayout = view.findViewById(ViewIds.tabLayout);
            anchorView = view.findViewById(ViewIds.anchorView);
            errorView = view.findViewById(ViewIds.errorView);
            emptyView = view.findViewById(ViewIds.emptyView);
            errorProgressBar = view.findViewById(ViewIds.errorProgressBar);
            bannerAdView = view.findViewById(ViewIds.bannerAdView);
            TextView labelError = view.findViewById(ViewIds.labelError);
            if (labelError != null) {
                labelError.setText(StringIds.err_error_list);
            }

            if (anchorView != null) {
                ViewCompat.setOnApplyWindowInsetsListener(anchorView, new com.google.gson.internal.StatelessCallbacks(20));
            }
            return view;
        } catch (Throwable ignored) {
            // Fallback empty view if inflation fails
            View empty = new FrameLayout(inflater.getContext());
            empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return empty;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels every queued or running request carrying the tag set in loadStickers.
        // requireContext still works because onDetach has not run yet.
        MyVolley.getInstance(requireContext().getApplicationContext()).getRequestQueue().cancelAll("StickerOptFragment_requests");
        hostActivity = null;
        bannerAdView = null;
        pagerAdapter = null;
    }

    @Override
    public final void onDestroyView() {
        // Drops every view reference and listener so the fragment, which can outlive its view,
        // does not keep the old hierarchy alive; the fields are filled again in the next
        // onCreateView.
        super.onDestroyView();

        // 1. Layout Listener
        if (layoutListener != null) {
            View rootView = getView();
            // getView still returns the root during onDestroyView, and removing from a dead
            // observer would throw, hence the isAlive check.
            if (rootView != null && rootView.getViewTreeObserver().isAlive()) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = null;
        }

        // 2. ViewPager & Adapter
        if (viewPager != null) {
            viewPager.removeAllViews();
            // Detaching the adapter lets the pager release its child page fragments' views;
            // setupPages attaches a fresh adapter state when the view returns.
            viewPager.setAdapter(null);
            viewPager = null;
        }

        // 3. TabLayout
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            tabLayout = null;
        }

        // 4. Toolbar & Toolbar Insets
        if (toolbar != null) {
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, null);
            toolbar = null;
        }

        // 5. Anchor ViewInsets
        if (anchorView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(anchorView, null);
            anchorView = null;
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }

        if (searchButton != null) {
            searchButton.setOnClickListener(null);
            searchButton = null;
        }

        if (proButton != null) {
            proButton.setOnClickListener(null);
            proButton = null;
        }

        // 6. Error / Empty views
        if (errorView != null) {
            errorView.setOnClickListener(null);
            errorView.removeAllViews();
            errorView = null;
        }

        if (emptyView != null) {
            emptyView = null;
        }

        if (errorProgressBar != null) {
            errorProgressBar = null;
        }

        // 7. Other views
        if (progressIndicator != null) {
            progressIndicator = null;
        }

        if (appTitleView != null) {
            appTitleView = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Repeats the clearing done in onDestroy; both callbacks run, and whichever runs second
        // finds the fields already null.
        hostActivity = null;
        bannerAdView = null;
        pagerAdapter = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            // Any exception from the session lookup is swallowed, so a failed check never blocks
            // the pending-tag handling below.
            boolean nowAdFree = SessionManager.getInstance().isAdFreePurchased();
            // Only hides the banner; a banner is not loaded again here when the user stops being
            // ad-free.
            if (nowAdFree && bannerAdView != null) {
                bannerAdView.setVisibility(View.GONE);
            }
            if (adFree != nowAdFree) adFree = nowAdFree;
        } catch (Exception e) {
            String error = e.getMessage();
        }

        // This is set by onActivityResult, which runs before onResume. It jumps to the search tab
        // and runs the returned tag as a query. fromCollection is reset here, so this runs once
        // per result.
        if (fromCollection && pendingTagName != null && !pendingTagName.isEmpty()) {
            fromCollection = false;
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }

            if (pagerAdapter != null) {
                Fragment searchFrag = pagerAdapter.currentFragment;
                // The query is applied only when the adapter already reports the search page as
                // current; otherwise the pending tag is dropped, because fromCollection is already
                // reset.
                if (searchFrag instanceof SearchStickerFragment) {
                    SearchStickerFragment search = (SearchStickerFragment) searchFrag;
                    search.searchQuery = pendingTagName;
                    if (!search.searchQuery.isEmpty()) {
                        search.searchEditText.setText(search.searchQuery);
                        search.searchEditText.setSelection(search.searchEditText.getText().length());
                        search.focusSearchField();
                        search.setSearchQuery(search.searchQuery);
                    }
                }
            }
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean adsFreePurchased = SessionManager.getInstance().isAdFreePurchased();
        // Ads are requested only for users without the purchase, and the banner only in portrait,
        // when its container exists and the fragment can show UI.
        if (!adsFreePurchased) {
            if (bannerAdView != null && canShowUi(hostActivity) && isAdded() && orientation == Configuration.ORIENTATION_PORTRAIT) {
                AdManager.getInstance().loadBanner(hostActivity, bannerAdView);
            }
            AdManager.getInstance().loadInterstitialAd(hostActivity);
            RewardedUnlockAd.preload();
        }

        if (view.getViewTreeObserver() != null) {
            // The listener keeps a reference to this fragment; onDestroyView removes it from the
            // observer.
            layoutListener = new KeyboardVisibilityListener(view, 2, this);
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        if (canShowUi(hostActivity)) {
            // Types 1 to 3 set a title; any other value keeps the title text from the layout.
            switch (logoStickerType) {
                case 1:
                    appTitleView.setText(getString(StringIds.graphics));
                    break;
                case 2:
                    appTitleView.setText(getString(StringIds.shape));
                    break;
                case 3:
                    appTitleView.setText(getString(StringIds.text_art));
                    break;
            }
        }

        if (pickImageButton != null) pickImageButton.setVisibility(View.GONE);

        if (cancelButton != null) cancelButton.setOnClickListener(this);
        if (searchButton != null) searchButton.setOnClickListener(this);
        if (proButton != null) proButton.setOnClickListener(this);
        if (errorView != null) errorView.setOnClickListener(this);

        // With items already known from the cache or saved state, pages are built at once with no
        // network call; otherwise the fetch runs with the full progress indicator.
        if (catalogItems != null && !catalogItems.isEmpty()) {
            setupPages(catalogItems);
            refreshEmptyState(this);
        } else {
            loadStickers(true);
        }

        // setTooltipText exists only from API 26 (O). Unlike the title switch, type 4 also has a
        // tooltip here.
        if (canShowUi(hostActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switch (logoStickerType) {
                case 1:
                    searchButton.setTooltipText(hostActivity.getString(StringIds.txt_search_graphics));
                    break;
                case 2:
                    searchButton.setTooltipText(hostActivity.getString(StringIds.txt_search_shapes));
                    break;
                case 3:
                    searchButton.setTooltipText(hostActivity.getString(StringIds.txt_search_text_arts));
                    break;
                case 4:
                    searchButton.setTooltipText(hostActivity.getString(StringIds.txt_search_background));
                    break;
            }
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageChangeForwarder(this));
            // Sets the search button for the starting page, since the page listener only reacts to
            // later changes.
            setSearchButtonVisible(viewPager.getCurrentItem());
        }
    }

    /**
     * Called with the current page index: the button is hidden on the search page (index 0)
     * because it only navigates there. Only on other pages, and only while the activity is usable,
     * does it also call g_2.p.
     */
    public final void setSearchButtonVisible(int tabIndex) {
        if (searchButton != null) {
            searchButton.setVisibility(tabIndex == 0 ? View.GONE : View.VISIBLE);
        }
        if (tabIndex != 0 && DialogUtils.isActivityUsable(hostActivity)) {
            g_2.p(hostActivity);
        }
    }

    /**
     * Static, taking the fragment explicitly, and it dereferences emptyView, errorView and
     * errorProgressBar without null checks, so it needs a live view. An empty list shows the empty
     * view and leaves the error spinner as it was; a non-empty list hides all three.
     */
    public static void refreshEmptyState(StickerOptFragment fragment) {
        if (fragment.catalogItems == null || fragment.catalogItems.isEmpty()) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.errorView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.errorView.setVisibility(View.GONE);
            fragment.errorProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The error view appears only when nothing is loaded, so a failed refresh leaves pages built
     * from cached items usable. The retry spinner is hidden in both cases.
     */
    public static void showErrorState(StickerOptFragment fragment) {
        if (fragment.catalogItems == null || fragment.catalogItems.isEmpty()) {
            fragment.errorView.setVisibility(View.VISIBLE);
            fragment.errorProgressBar.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.errorView.setVisibility(View.GONE);
            fragment.errorProgressBar.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the arguments for one catalog page. is_free is true only when getIsFree() returns
     * exactly 1. The image list is not put in the bundle; it is parked in StickerItemFragment's
     * static cache under the catalog id, and only for ids above 0.
     */
    public final Bundle buildItemArgs(CatalogItem item) {
        Bundle bundle = new Bundle();
        bundle.putInt("catalog_id", item.getCatalogId());
        bundle.putInt("orientation", orientation);
        bundle.putString("category_name", item.getName());
        bundle.putBoolean("is_free", item.getIsFree() == 1);
        bundle.putInt("logo_sticker_type", logoStickerType);
        bundle.putBoolean("sticker_replace", stickerReplace);

        if (item.getImageDetails() != null) {
            Integer catalogId = item.getCatalogId();
            ArrayList<BgImage> imageDetails = item.getImageDetails();
            if (catalogId > 0 && imageDetails != null) {
                StickerItemFragment.stickerCache.put(catalogId, imageDetails);
            }
        }

        // The analytics name is added only when present and non-empty, so pages read a missing key
        // instead of an empty string.
        if (analyticEventName != null && !analyticEventName.isEmpty()) {
            bundle.putString("analytic_event_param_name", analyticEventName);
        }
        return bundle;
    }

    /**
     * Same shared keys as a catalog page, but with no catalog id, name or free flag, because the
     * search page is not tied to one catalog.
     */
    public final Bundle buildSearchArgs() {
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        bundle.putInt("logo_sticker_type", logoStickerType);
        bundle.putBoolean("sticker_replace", stickerReplace);
        if (analyticEventName != null && !analyticEventName.isEmpty()) {
            bundle.putString("analytic_event_param_name", analyticEventName);
        }
        return bundle;
    }

    public final Bundle buildCollectionArgs() {
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        bundle.putInt("logo_sticker_type", logoStickerType);
        // Passes the whole catalog list serialized into the bundle, and unlike the other builders
        // it leaves out sticker_replace.
        bundle.putSerializable("catalog_list", catalogItems);

        if (analyticEventName != null && !analyticEventName.isEmpty()) {
            bundle.putString("analytic_event_param_name", analyticEventName);
        }
        return bundle;
    }

    /**
     * Ad-free users return the selection at once. Others see an interstitial at the "asset_select"
     * transition, which gets an ActionRunnable holding this fragment. When the activity is
     * unusable, nothing happens.
     */
    public final void openAfterAd() {
        if (SessionManager.getInstance().isAdFreePurchased()) {
            returnSelectedSticker();
            return;
        }
        if (DialogUtils.isContextUsable(hostActivity)) {
            AdGate.showInterstitialAtTransition(hostActivity, "asset_select", new ActionRunnable(26, this));
        }
    }

    public final void showTabTooltip(String message) {
        // Fails silently when the UI is not showable, a target view is missing, or the message is
        // null or empty.
        if (!canShowUi(hostActivity) || tabLayout == null || anchorView == null) return;
        if (message == null || message.isEmpty()) return;
        LayoutBehavior.showSnackbar(hostActivity, tabLayout, anchorView, message);
    }

    /**
     * Rebuilds every page from items. Example: three catalogs give five pages (search, the three
     * catalogs, Collection) and the pager starts on index 1. One catalog gives two pages with no
     * Collection. An empty list leaves only the search page, which stays current with the search
     * button hidden.
     */
    public final void setupPages(List<CatalogItem> items) {
        try {
            if (pagerAdapter == null)
                pagerAdapter = new ProgressPagerAdapter(this, getChildFragmentManager(), 1);

            // Reset adapter state before rebuilding pages
            ProgressPagerAdapter adapter = pagerAdapter;
            // The owner is this fragment, since both places that create the adapter pass this, so
            // host fields are the same as the fragment's own.
            StickerOptFragment host = (StickerOptFragment) adapter.owner;
            host.tabLayout.removeAllTabs();
            host.viewPager.removeAllViews();
            adapter.fragmentList.clear();
            adapter.currentFragment = null;
            adapter.lastSelected = null;
            // Setting null and then the adapter again makes the pager drop its cached page state
            // before the list is filled again.
            host.viewPager.setAdapter(null);
            host.viewPager.setAdapter(host.pagerAdapter);
            adapter.notifyDataSetChanged();

            pagerAdapter.addFragment(buildSearchArgs(), getString(StringIds.search), SearchStickerFragment.class);
            for (CatalogItem item : items) {
                // A catalog with a null name still gets a tab, titled "Unnamed".
                String title = item.getName() != null ? item.getName() : "Unnamed";
                pagerAdapter.addFragment(buildItemArgs(item), title, StickerItemFragment.class);
            }
            if (items.size() > 1) {
                pagerAdapter.addFragment(buildCollectionArgs(), "Collection", CollectionFragment.class);
            }
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            tabLayout.setSmoothScrollingEnabled(true);
            // Clearing also removes the listener that setupWithViewPager just added, so repeated
            // rebuilds do not stack listeners; StickerTabListener is the one left attached and
            // gets the pager.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new StickerTabListener(this, viewPager));

            // Opens on the first catalog, not on search, whenever at least one catalog page
            // exists.
            if (pagerAdapter.fragmentList.size() > 1) viewPager.setCurrentItem(1, false);
            setSearchButtonVisible(viewPager.getCurrentItem());
        } catch (Exception e) {
            String message = e.getMessage();
        }
    }

    public final void loadStickers(boolean showProgress) {
        if (showProgress && progressIndicator != null)
            progressIndicator.setVisibility(View.VISIBLE);

        String endPoint = ApiConfig.getBaseUrl().concat("/api/gl/stiker");

        // Method 1 is Volley's POST. The success and error callbacks each wrap this fragment;
        // refreshEmptyState and showErrorState are built to be driven from such callbacks.
        Request request = new ApiParamsRequest(
                1,
                endPoint,
                new ApiResponseHandler(3, this),
                new ErrorResponseHandler(4, this),
                2);

        // 60-second timeout, one retry, backoff multiplier 1, so the timeout is not raised on the
        // retry; worst case about two minutes before the error callback.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
        // This tag is the one onDestroy cancels, so a response cannot reach a destroyed fragment
        // through the queue.
        request.setTag("StickerOptFragment_requests");
        // When the fragment is not showable, the request is never queued and no callback fires.
        if (canShowUi(hostActivity)) {
            MyVolley.getInstance(hostActivity).addRequest(request);
        }
    }

    /**
     * Both checks are needed: a live activity can still belong to a fragment that is not yet or no
     * longer added.
     */
    public final boolean canShowUi(Activity activity) {
        return DialogUtils.isContextUsable(activity) && isAdded();
    }

    /**
     * The result depends on the page the adapter reports as current: a catalog page with a
     * non-blank selected URL, or the search page with a non-blank pending query. Any other page,
     * such as Collection, or a blank value, returns nothing and leaves the activity open.
     */
    public final void returnSelectedSticker() {
        if (pagerAdapter != null) {
            Fragment selected = pagerAdapter.currentFragment;
            if (selected instanceof StickerItemFragment) {
                StickerItemFragment item = (StickerItemFragment) selected;
                if (DialogUtils.isContextUsable(item.hostActivity)) {
                    if (item.selectedImageUrl != null && !item.selectedImageUrl.trim().isEmpty()) {
                        Intent intent = new Intent(item.hostActivity, StickerActivityPortrait.class);
                        intent.putExtra("img_path", item.selectedImageUrl);
                        intent.putExtra("orientation", item.orientation);

                        // The sticker type goes into the result only in replace mode, so the
                        // caller can tell a replacement from a new sticker by whether the key is
                        // present.
                        if (item.stickerReplace) {
                            intent.putExtra("logo_sticker_type", item.logoStickerType);
                        }
                        item.hostActivity.setResult(Activity.RESULT_OK, intent);
                        item.hostActivity.finish();
                    }
                }
            }

            if (selected instanceof SearchStickerFragment) {
                SearchStickerFragment search = (SearchStickerFragment) selected;
                String path = search.pendingQuery;
                // The search page returns its pendingQuery as the image path and always includes
                // the type and analytics name, unlike the catalog branch; the analytics name may
                // be null.
                if (DialogUtils.isContextUsable(search.hostActivity) && path != null && !path.trim().isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("img_path", search.pendingQuery);
                    intent.putExtra("orientation", search.orientation);
                    intent.putExtra("logo_sticker_type", search.logoStickerType);
                    intent.putExtra("analytic_event_param_name", search.analyticEventParamName);
                    search.hostActivity.setResult(Activity.RESULT_OK, intent);
                    search.hostActivity.finish();
                }
            }
        }
    }
}
