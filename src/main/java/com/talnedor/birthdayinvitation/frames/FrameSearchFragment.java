/*
 * Searches frames that FrameOptFragment has already cached and shows them in a grid, with category
 * chips that act as quick searches. onViewCreated binds the views, builds the grid adapter, turns
 * each cached category into a chip whose click listener carries the category name, and attaches a
 * text watcher and an editor-action listener. performSearch is a static method that takes the
 * fragment. It first tries an exact category-name match whose frame list is cached, and otherwise
 * filters every cached frame by name or type; both routes end in showResults. Tag mode and results
 * mode are switched only by view visibility. onDestroyView drops any pending searchTask from the
 * main-thread handler and releases the views.
 */
package com.talnedor.birthdayinvitation.frames;

import app.actions.DispatchingTextWatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.FrameSearchActionListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaGridAdapter;
import app.callbacks.CallbackDispatcher;
import app.ui.delay.DelayedSearchTask;
import app.editor.element.DispatchingClickListener;
import app.res.Integers;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.frames.model.FrameCategoriesResponse.CategoryItem;
import com.talnedor.birthdayinvitation.frames.model.FrameItem;
import com.google.android.gms.internal.ads.lq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FrameSearchFragment extends Fragment {

    public EditText searchEditText;
    public LinearLayout popularTagsLayout;
    public RecyclerView resultsRecycler;

    public MediaGridAdapter resultsAdapter;
    public lq imageLoader;
    public ProgressBar progressBar;
    public TextView emptyView;
    public FragmentActivity activity;

    /**
     * Set in onAttach only when the parent fragment is a FrameOptFragment, and cleared in
     * onDetach.
     */
    public FrameOptFragment parentOptFragment;

    /**
     * Bound to the main looper, so a searchTask posted here runs on the UI thread; onDestroyView
     * removes it so it cannot fire after the views are released.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DelayedSearchTask searchTask;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_frame_search, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchEditText = view.findViewById(ViewIds.etFrameSearch);
        ImageView btnVoiceSearch = view.findViewById(ViewIds.btnVoiceSearch);
        popularTagsLayout = view.findViewById(ViewIds.llPopularTags);
        resultsRecycler = view.findViewById(ViewIds.rvSearchResults);

        progressBar = view.findViewById(ViewIds.searchProgressBar);
        emptyView = view.findViewById(ViewIds.tvSearchEmpty);

        // --- Initialize Image Loader ---
        // activity is set in onAttach but also cleared in onDestroyView, so each new view sets
        // it again.
        activity = requireActivity();
        Context context = activity.getApplicationContext();
        imageLoader = new lq(context, (Drawable) null);

        // --- Setup results grid ---
        Context context1 = requireContext();
        // The column count comes from an integer resource, so it can differ by screen
        // configuration without code changes.
        int spanCount = activity.getResources().getInteger(Integers.sticker_grid_span_count);

        GridLayoutManager layoutManager = new GridLayoutManager(context1, spanCount);

        resultsRecycler.setLayoutManager(layoutManager);
        resultsAdapter = new MediaGridAdapter(activity, resultsRecycler, imageLoader, new ArrayList<>());
        resultsAdapter.allUnlocked = true;

        resultsAdapter.callback = new CallbackDispatcher(26, this);

        resultsRecycler.setAdapter(resultsAdapter);

        // --- Render Popular Tags ---
        if (popularTagsLayout != null) {
            // Clears any children the inflated layout already holds, so the container ends up with
            // exactly one chip per cached category.
            popularTagsLayout.removeAllViews();
            // Chips come only from FrameOptFragment's static category cache; when it is null or
            // empty, no chips are built and the container is hidden.
            if (FrameOptFragment.CACHED_CATEGORIES != null && !FrameOptFragment.CACHED_CATEGORIES.isEmpty()) {
                popularTagsLayout.setVisibility(View.VISIBLE);

                // Iterate through the cache to create chips for each category
                for (CategoryItem category : FrameOptFragment.CACHED_CATEGORIES) {
                    String tagText = category.getName();
                    View card = LayoutInflater.from(requireContext())
                            .inflate(LayoutIds.card_search_suggestion, popularTagsLayout, false);

                    TextView word = card.findViewById(ViewIds.suggestion_word);
                    if (word != null) word.setText(tagText);

                    View laySearch = card.findViewById(ViewIds.laySearch);
                    View arrow = card.findViewById(ViewIds.left_arrow);

                    // DispatchingClickListener for searching
                    DispatchingClickListener searchClick = new DispatchingClickListener(this, 2, tagText  // textToSearch
                    );

                    if (laySearch != null) laySearch.setOnClickListener(searchClick);
                    else card.setOnClickListener(searchClick); // Fallback

                    if (arrow != null) {
                        // The arrow gets its own listener that holds both the tag text and the
                        // same search listener, so the arrow and the chip body share one search
                        // action.
                        arrow.setOnClickListener(new MultiActionClickListener(this, tagText, searchClick, 9));
                    }

                    popularTagsLayout.addView(card);
                }
            } else {
                // If cache is empty, we can hide the tags layout
                popularTagsLayout.setVisibility(View.GONE);
            }
        }

        // --- Setup Text Watcher ---
        searchEditText.addTextChangedListener(new DispatchingTextWatcher(11, this));

        // --- Keyboard Actions ---
        searchEditText.setOnEditorActionListener(new FrameSearchActionListener(1, this));

        // Show Popular Tags initially
        showPopularTags();
    }

    /**
     * Returns the screen to tag mode: chips shown; results, empty text and spinner hidden. Each
     * view is null-checked, so a call after onDestroyView does nothing.
     */
    public final void showPopularTags() {
        if (popularTagsLayout != null) popularTagsLayout.setVisibility(View.VISIBLE);
        if (resultsRecycler != null) resultsRecycler.setVisibility(View.GONE);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    public static void performSearch(FrameSearchFragment fragment, String query) {
        // A detached fragment or a null or empty query is ignored. A whitespace-only query gets
        // through and trims to "", which every string contains, so it matches every cached item
        // with a non-null name or frameType.
        if (!fragment.isAdded() || TextUtils.isEmpty(query)) return;

        final String lowerQuery = query.trim().toLowerCase();

        // Update UI
        if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.VISIBLE);
        if (fragment.popularTagsLayout != null) fragment.popularTagsLayout.setVisibility(View.GONE);
        if (fragment.resultsRecycler != null) fragment.resultsRecycler.setVisibility(View.VISIBLE);
        if (fragment.emptyView != null) fragment.emptyView.setVisibility(View.GONE);

        // 1. Check if it's a Category Name Match
        if (FrameOptFragment.CACHED_CATEGORIES != null) {
            for (CategoryItem category : FrameOptFragment.CACHED_CATEGORIES) {
                // The match is case-insensitive against the trimmed query: "  Birthday " becomes
                // "birthday" and matches a category named "Birthday" exactly, while "birth" does
                // not.
                if (category.getName() != null && category.getName().equalsIgnoreCase(lowerQuery)) {
                    int catId = category.getId();

                    // Load from cache if available
                    List<FrameItem> cachedList = FrameOptFragment.FRAME_ITEM_CACHE.get(catId);
                    // A matching category whose list is missing or empty does not return; the loop
                    // goes on and the query falls through to local filtering.
                    if (cachedList != null && !cachedList.isEmpty()) {
                        fragment.showResults(cachedList);
                        return;
                    }
                }
            }
        }

        // 2. Local Filtering
        List<FrameItem> matchedResults = new ArrayList<>();
        // Every cached list is scanned, so a frame stored under two categories is added twice.
        Collection<List<FrameItem>> allFrameLists = FrameOptFragment.FRAME_ITEM_CACHE.values();
        for (List<FrameItem> list : allFrameLists) {
            for (FrameItem item : list) {
                boolean isMatch = false;
                // The name is tested first and frameType only when the name misses, so each item
                // is added at most once per list.
                if (item.name != null && item.name.toLowerCase().contains(lowerQuery)) {
                    isMatch = true;
                } else if (item.frameType != null && item.frameType.toLowerCase().contains(lowerQuery)) {
                    isMatch = true;
                }
                if (isMatch) {
                    matchedResults.add(item);
                }
            }
        }

        // 3. Display Results (Local only)
        fragment.showResults(matchedResults);
    }

    public final void showResults(List<FrameItem> items) {
        // Guards against results arriving after the fragment has been detached.
        if (!isAdded()) return;
        if (progressBar != null) progressBar.setVisibility(View.GONE);

        if (resultsAdapter.items == null) {
            resultsAdapter.items = new ArrayList<>();
        }
        // The adapter's contents are replaced in place and then fully redrawn; an empty items list
        // leaves an empty grid.
        resultsAdapter.items.clear();
        resultsAdapter.items.addAll(items);
        resultsAdapter.notifyDataSetChanged();

        if (emptyView != null) {
            // Example: a query with no matches gives an empty list, so the empty text is shown
            // under the cleared grid.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs both the activity and the edit text's window token, so it does nothing after
     * onDestroyView or onDetach has cleared them.
     */
    public final void hideKeyboard() {
        if (activity != null && searchEditText != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        if (getParentFragment() instanceof FrameOptFragment) {
            parentOptFragment = (FrameOptFragment) getParentFragment();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
        parentOptFragment = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancels a delayed search posted on the handler; otherwise it could run performSearch
        // after the views below are nulled.
        if (searchTask != null) handler.removeCallbacks(searchTask);
        if (resultsRecycler != null) {
            // Detaching the adapter releases the RecyclerView's reference to it before the view is
            // dropped.
            resultsRecycler.setAdapter(null);
            resultsRecycler = null;
        }
        imageLoader = null;
        searchEditText = null;
        popularTagsLayout = null;
        progressBar = null;
        emptyView = null;
        activity = null;
    }
}
