/*
 * Runs the frame picker screen. It fetches frame categories from the server, sending a guest login
 * first when there is no session token. It turns the categories into pager tabs, with a search
 * page at index 0 and one FrameItemFragment per category. It returns the chosen frame to the
 * calling activity as a result intent. When CACHED_CATEGORIES is non-empty, onViewCreated builds
 * the tabs from it and sends no request. Network responses are handled by listener objects built
 * with this fragment and a numeric selector. Requests set up through configureRequest share one
 * tag, so onDestroyView can cancel them together.
 */
package com.talnedor.birthdayinvitation.frames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.svg.ToastHelper;
import app.view.ViewSupport;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.frames.model.FrameCategoriesResponse;
import com.talnedor.birthdayinvitation.frames.model.FrameCategoriesResponse.CategoryItem;
import com.talnedor.birthdayinvitation.frames.model.FrameItem;
import com.talnedor.birthdayinvitation.frames.model.FrameListResponse;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.view.MyViewPager;
import com.zenmetor.networklibrary.GsonRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.internal.StatelessCallbacks;

import app.evlenia.VolleyErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import org.json.JSONArray;
import org.json.JSONObject;

import frames.FrameErrorListener;
import frames.FrameListResponseListener;
import frames.FramePageChangeListener;
import frames.FrameResponseListener;
import app.adapters.TabFragmentAdapter;

import cache.CacheSettings;

public class FrameOptFragment extends Fragment implements View.OnClickListener {

    /**
     * Per-category frame lists keyed by category id; being static and concurrent, they outlive
     * this fragment, and FrameItemFragment pages through them instead of calling the server.
     */
    public static final ConcurrentHashMap<Integer, List<FrameItem>> FRAME_ITEM_CACHE = new ConcurrentHashMap<>();
    /**
     * Category list reused by onViewCreated; null or empty forces a fetch.
     */
    public static ArrayList<CategoryItem> CACHED_CATEGORIES = null;

    /**
     * Supplies a blank view that fills its parent.
     */
    public static class FrameSearchPlaceholderFragment extends Fragment {
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = new View(requireContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return v;
        }
    }

    /**
     * The categories currently shown as tabs, in order after the search tab, so tab position p
     * holds categories[p-1].
     */
    public final ArrayList<CategoryItem> categories = new ArrayList<>();

    public FragmentActivity activity;
    public TabFragmentAdapter pagerAdapter;

    public TabLayout tabLayout;
    public MyViewPager viewPager;
    public RelativeLayout errorView, emptyView;
    public View frameSearchContainer;
    public TextView progressIndicator;
    public Toolbar toolbar;
    public LinearLayout anchorLayout;
    public ImageView cancelButton;
    public LottieAnimationView proButton;
    public ImageView searchButton;
    /**
     * True while the search panel replaces the pager; decides whether cancel closes the screen or
     * only leaves search.
     */
    public boolean searchVisible = false;

    /**
     * Adds the api_name and request_json query parameters, a 60-second timeout with one retry, and
     * the shared tag used for cancellation. With API caching on, responses are kept for one day
     * (86,400,000 ms); with it off, any cached entry for this key is marked fully expired, so the
     * next response comes from the network.
     */
    public final void configureRequest(GsonRequest req, String api, String rJson) {
        req.addQueryParam("api_name", api);
        req.addQueryParam("request_json", rJson);
        req.setShouldCache(true);
        int cv = CacheSettings.version;
        Objects.requireNonNull(rJson, "Value must not be null");
        req.addQueryParam("request_json", rJson);
        req.setShouldCache(true);
        if (SessionManager.getInstance().isApiCachingEnabled()) {
            req.setCacheTtl(86400000L);
        } else {
            MyVolley.getInstance(activity).getRequestQueue()
                    .getCache().invalidate(req.getCacheKey(), true);
        }
        String sb = ApiEndpoints.searchNormalImagesUrl;
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setTag("FrameOptFragment_requests");
    }

    @Override
    public final View onCreateView(LayoutInflater inf, ViewGroup ct, Bundle s) {
        // Inflation errors are logged, and an empty full-size FrameLayout is returned so the
        // screen still opens.
        try {
            return inf.inflate(LayoutIds.fragment_frame_opt, ct, false);
        } catch (Throwable t) {
            Log.e("FrameOptFragment", "Layout inflation failed", t);
            FrameLayout fl = new FrameLayout(inf.getContext());
            fl.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return fl;
        }
    }

    @Override
    public final void onAttach(Context ctx) {
        super.onAttach(ctx);
        activity = getActivity();
        // Created at attach so that onViewCreated and setupTabs find an adapter; both recreate it
        // if it is null.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
    }

    @Override
    public final void onViewCreated(View v, Bundle s) {
        super.onViewCreated(v, s);

        toolbar = v.findViewById(ViewIds.toolbar);
        cancelButton = v.findViewById(ViewIds.btnCancel);
        proButton = v.findViewById(ViewIds.btnPro);
        searchButton = v.findViewById(ViewIds.btnSearch);
        progressIndicator = v.findViewById(ViewIds.txtProgressIndicator);

        tabLayout = v.findViewById(ViewIds.tabLayout);
        viewPager = v.findViewById(ViewIds.viewpager);
        errorView = v.findViewById(ViewIds.errorView);
        emptyView = v.findViewById(ViewIds.emptyView);
        anchorLayout = v.findViewById(ViewIds.anchorView);
        frameSearchContainer = v.findViewById(ViewIds.frameSearchContainer);

        // The empty placeholder from onCreateView has none of these views.
        if (cancelButton == null || searchButton == null || errorView == null) return;

        if (anchorLayout != null) {
            StatelessCallbacks bottomInsets = new StatelessCallbacks(5);
            WeakHashMap listeners = ViewSupport.viewMap;
            ToastHelper.setOnApplyWindowInsetsListener(anchorLayout, bottomInsets);
        }

        if (pagerAdapter == null) pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());

        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // Keeps two pages on each side alive, so neighbouring category grids survive swiping.
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new FramePageChangeListener(this));
        }

        if (tabLayout != null && viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setSmoothScrollingEnabled(true);
        }

        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        if (proButton != null) proButton.setOnClickListener(this);

        // Cached categories skip the network; otherwise the progress text stays visible until the
        // fetch outcome is handled.
        if (CACHED_CATEGORIES != null && !CACHED_CATEGORIES.isEmpty()) {
            setupTabs(CACHED_CATEGORIES);
        } else {
            setProgressVisible(true);
            fetchCategories();
        }

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // Cancel closes the screen when search is not shown; from search it returns to the pager
        // and moves off page 0 to the first category, if one exists.
        if (id == ViewIds.btnCancel) {
            if (!searchVisible) {
                activity.finish();
                return;
            } else {
                searchVisible = false;
                selectTab(false);
                if (frameSearchContainer != null) frameSearchContainer.setVisibility(View.GONE);
                if (viewPager != null) viewPager.setVisibility(View.VISIBLE);
            }
            if (viewPager.getCurrentItem() == 0 && pagerAdapter.fragmentList.size() > 1) {
                viewPager.setCurrentItem(1, true);
            }
        } else if (id == ViewIds.btnPro) {
            if (isAdded()) {
                PaywallBottomSheetFragment.showIfNotShown(getParentFragmentManager(), "frames_picker_pro_button");
            }
        } else if (id == ViewIds.btnSearch) {
            // Search lives on page 0 of the pager.
            viewPager.setCurrentItem(0, true);
        } else if (id == ViewIds.errorView) {
            // Tapping the error view retries the category request.
            setProgressVisible(true);
            fetchCategories();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Cancels the requests that carry the tag set in configureRequest; guest-login requests
        // are sent without that tag.
        if (activity != null) {
            MyVolley.getInstance(activity).getRequestQueue().cancelAll("FrameOptFragment_requests");
        }
        // View references are cleared because this fragment lives on until onDetach and would
        // otherwise hold the destroyed hierarchy.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (tabLayout != null) {
            tabLayout.clearOnTabSelectedListeners();
            tabLayout = null;
        }
        if (toolbar != null) {
            WeakHashMap listeners = ViewSupport.viewMap;
            ToastHelper.setOnApplyWindowInsetsListener(toolbar, null);
            toolbar = null;
        }
        if (anchorLayout != null) {
            WeakHashMap listeners = ViewSupport.viewMap;
            ToastHelper.setOnApplyWindowInsetsListener(anchorLayout, null);
            anchorLayout = null;
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(null);
            searchButton = null;
        }
        if (errorView != null) {
            errorView.setOnClickListener(null);
            errorView = null;
        }
        emptyView = null;
        frameSearchContainer = null;
        progressIndicator = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
    }

    // ───────────────────── Data fetch ─────────────────────

    public final void fetchCategories() {
        if (!isAdded()) return;

        // Without a token, only a guest login request goes out here, and its listener (selector 1)
        // handles the result; no category request is sent in that case.
        String token = SessionManager.getInstance().getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Request req = new GsonRequest<>(
                    ApiEndpoints.guestLoginUrl, "{}",
                    DoLoginResponse.class, null,
                    new FrameResponseListener(this, 1),
                    new FrameErrorListener(this, 1));
            req.setShouldCache(false);
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyVolley.getInstance(activity).addRequest(req);
            return;
        }

        boolean cacheEnabled = SessionManager.getInstance().isApiCachingEnabled();
        String catUrl = ApiEndpoints.frameCategoriesUrl;
        // Example: with caching on, the body is {"is_cache_enable":1}.
        String json = "{\"is_cache_enable\":" + (cacheEnabled ? 1 : 0) + "}";
        HashMap<String, String> h = new HashMap<>();
        // Authenticated calls send the session token as a Bearer header.
        h.put("Authorization", "Bearer " + token);
        GsonRequest req = new GsonRequest<>(catUrl, json, FrameCategoriesResponse.class, h,
                new FrameResponseListener(this, 0),
                new FrameErrorListener(this, 0));
        configureRequest(req, catUrl, json);
        MyVolley.getInstance(activity).addRequest(req);
    }

    /**
     * Uses the same token check as fetchCategories; the guest-login listener is given categoryId
     * and page, so the frame request can follow once a token exists.
     */
    public final void loadFrames(int categoryId, int page) {
        if (!isAdded()) return;

        String token = SessionManager.getInstance().getSessionToken();

        if (TextUtils.isEmpty(token)) {
            Request req = new GsonRequest<>(
                    ApiEndpoints.guestLoginUrl, "{}",
                    DoLoginResponse.class, null,
                    new FrameListResponseListener(this, categoryId, page, 0),
                    new FrameErrorListener(this, 2));
            req.setShouldCache(false);
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyVolley.getInstance(activity).addRequest(req);
            return;
        }

        fetchFrameList(categoryId, page, token);
    }

    public final void fetchFrameList(int categoryId, int page, String token) {
        final String framesUrl = ApiEndpoints.framesByCategoryUrl;

        String framesJson;
        // JSONObject.put declares a checked exception, so a hand-built body with caching fixed at
        // 1 is the fallback.
        try {
            framesJson = new JSONObject()
                    .put("category_id", categoryId)
                    .put("is_cache_enable", SessionManager.getInstance().isApiCachingEnabled() ? 1 : 0)
                    .toString();
        } catch (Exception e) {
            framesJson = "{\"category_id\":" + categoryId + ",\"is_cache_enable\":1}";
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        // Both listeners receive the category id and page, so a response or error can be matched
        // to its request.
        GsonRequest request = new GsonRequest<>(
                framesUrl, framesJson, FrameListResponse.class, headers,
                new FrameListResponseListener(this, categoryId, page, 1),
                new VolleyErrorListener(this, categoryId, page));
        configureRequest(request, framesUrl, framesJson);
        MyVolley.getInstance(activity).addRequest(request);
    }

    /**
     * Rebuilds the pager from scratch: the search page first, then one FrameItemFragment per
     * category with is_free true, using the same argument keys as newInstance.
     */
    public final void setupTabs(List<CategoryItem> cats) {
        categories.clear();
        categories.addAll(cats);

        if (pagerAdapter == null) pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
        // Resetting currentFragment and lastSelected drops references to fragments from the
        // previous tab set.
        pagerAdapter.fragmentList.clear();
        pagerAdapter.currentFragment = null;
        pagerAdapter.lastSelected = null;
        pagerAdapter.notifyDataSetChanged();

        pagerAdapter.addFragment(null, getString(StringIds.search), FrameSearchFragment.class);

        for (CategoryItem cat : cats) {
            Bundle b = new Bundle();
            b.putInt("category_id", cat.getId());
            b.putBoolean("is_free", true);
            pagerAdapter.addFragment(b, cat.getName(), FrameItemFragment.class);
        }

        // Setting the adapter again and relinking the tab layout makes the tabs match the new page
        // list; unlike elsewhere, tabLayout and viewPager must be non-null here.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSmoothScrollingEnabled(true);

        // The search tab gets a custom view with an icon and a label in place of the plain title.
        TabLayout.Tab searchTab = tabLayout.getTabAt(0);
        if (searchTab != null) {
            View customView = LayoutInflater.from(activity)
                    .inflate(LayoutIds.tab_search, tabLayout, false);
            TextView tv = customView.findViewById(ViewIds.tabText);
            ImageView iv = customView.findViewById(ViewIds.tabIcon);
            tv.setText(getString(StringIds.search));
            iv.setImageResource(DrawableIds.ic_search_new);
            searchTab.setCustomView(customView);
        }

        // Opens on the first category instead of search when at least one category exists.
        if (pagerAdapter.fragmentList.size() > 1) {
            viewPager.setCurrentItem(1, false);
        }

        setProgressVisible(false);

        // Only the first category's frames are requested here; for example, categories with ids 7
        // and 9 lead to loadFrames(7, 1).
        if (!cats.isEmpty()) {
            loadFrames(cats.get(0).getId(), 1);
        }
    }

    /**
     * Packs the chosen frame into the result intent under fixed extra keys, then finishes the
     * activity with RESULT_OK.
     */
    public final void returnFrameResult(FrameItem item) {
        Intent result = new Intent();
        result.putExtra("is_generated", false);
        result.putExtra("frame_id", item.id);
        result.putExtra("frame_name", item.name);
        result.putExtra("frame_image_url", item.frameImageUrl);
        result.putExtra("mask_image_url", item.maskImageUrl);
        result.putExtra("frame_type", item.frameType);
        result.putExtra("frame_width", item.width);
        result.putExtra("frame_height", item.height);
        result.putExtra("is_collage", item.isCollage());

        // Collage frames also carry their slots as a JSON array string under slots_json; if
        // building it throws, that extra is simply left out.
        if (item.isCollage()) {
            try {
                JSONArray slotsArr = new JSONArray();
                for (FrameItem.SlotData s : item.slots) {
                    JSONObject so = new JSONObject();
                    so.put("id", s.id);
                    so.put("name", s.name);
                    so.put("x", s.x);
                    so.put("y", s.y);
                    so.put("width", s.width);
                    so.put("height", s.height);
                    so.put("mask_image", s.maskImageUrl);
                    slotsArr.put(so);
                }
                result.putExtra("slots_json", slotsArr.toString());
            } catch (Exception ignored) {
            }
        }

        // The activity must still be attached here, since activity is null after onDetach.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * Shows the error view, which is tappable to retry, and hides the empty view so the two never
     * show together.
     */
    public final void showError() {
        if (errorView != null) errorView.setVisibility(View.VISIBLE);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    public final void setProgressVisible(boolean v) {
        if (progressIndicator != null)
            progressIndicator.setVisibility(v ? View.VISIBLE : View.GONE);
    }

    // ───────────────────── Utility ─────────────────────

    public final void refreshCurrentPage(int position) {
        // Reloads page 1 of the visible category grid only when position is the current page and
        // that page is an attached FrameItemFragment with a view. Clearing frames and the adapter
        // items first makes loadPage rebuild from an empty list.
        if (viewPager == null || pagerAdapter == null) return;
        if (position == viewPager.getCurrentItem()) {
            Fragment f = pagerAdapter.currentFragment;
            if (f instanceof FrameItemFragment) {
                FrameItemFragment fragment = (FrameItemFragment) f;
                if (fragment.isAdded() && fragment.recyclerView != null) {
                    fragment.frames.clear();
                    if (fragment.adapter != null) {
                        if (fragment.adapter.items != null) {
                            fragment.adapter.items.clear();
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.loadPage(1);
                }
            }
        }
    }

    /**
     * Moves the pager to the search page (0) or to a category page, then selects the matching tab.
     * For categories it keeps the current page but never goes below 1, and the target is clamped
     * to the last page, so with only the search page present it becomes 0. Example with 5 pages:
     * current page 3 stays 3, and current page 0 becomes 1.
     */
    public final void selectTab(boolean searchTab) {
        if (tabLayout == null || viewPager == null || pagerAdapter == null) return;

        int target = searchTab ? 0 : Math.max(1, viewPager.getCurrentItem());
        if (target >= pagerAdapter.fragmentList.size()) {
            target = Math.max(0, pagerAdapter.fragmentList.size() - 1);
        }

        if (viewPager.getCurrentItem() != target) {
            viewPager.setCurrentItem(target, false);
        }

        TabLayout.Tab tab = tabLayout.getTabAt(target);
        if (tab != null) {
            // Select the tab unless it is already the selected one.
            if (tab.parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            int currentPosition = tab.parent.getSelectedTabPosition();
            if (currentPosition == -1 || currentPosition != tab.getPosition()) {
                if (tab.parent == null) {
                    throw new IllegalArgumentException("Tab not attached to a TabLayout");
                }
                tab.parent.selectTab(tab, true);
            }
        }
    }
}
