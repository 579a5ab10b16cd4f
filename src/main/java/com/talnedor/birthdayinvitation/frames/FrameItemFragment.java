/*
 * Shows one category's frames as a paged grid, reading items from
 * FrameOptFragment.FRAME_ITEM_CACHE rather than the network. onCreate reads the category id and
 * free flag from the arguments set by newInstance. onViewCreated binds the views, builds the grid
 * adapter and loads page 1, and onLoadMore loads further pages as slices of the cached list. The
 * adapter's hasMore and nextPage fields carry the paging state between calls. onDestroyView drops
 * the view and adapter references, so a recreated view starts fresh and plays the entry animation
 * again.
 */
package com.talnedor.birthdayinvitation.frames;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.lq;

import app.ui.delay.CallbackHolder;

import app.billing.CallbackDispatcher;

import java.util.ArrayList;
import java.util.List;

import app.res.AnimationIds;
import app.res.Integers;
import app.res.LayoutIds;
import app.res.ViewIds;

import app.svg.DialogUtils;

import app.adapter.MediaGridAdapter;

import app.callbacks.SearchQueryCallback;

import frames.FrameClickListener;

public class FrameItemFragment extends Fragment implements SearchQueryCallback {

    /**
     * Arguments survive recreation, unlike fields; onCreate reads them back with the same keys and
     * with defaults of -1 and true.
     */
    public static FrameItemFragment newInstance(int categoryId, boolean isFree) {
        FrameItemFragment f = new FrameItemFragment();
        Bundle b = new Bundle();
        b.putInt("category_id", categoryId);
        b.putBoolean("is_free", isFree);
        f.setArguments(b);
        return f;
    }

    /**
     * Items per page: page n covers cache indices (n-1)*20 up to, but not including, n*20.
     */
    private static final int PER_PAGE = 20;

    public RecyclerView recyclerView;
    public MediaGridAdapter adapter;
    /**
     * Every item shown so far, across all loaded pages; page 1 rebuilds it and later pages append
     * to it.
     */
    public final ArrayList frames = new ArrayList<>();
    public FragmentActivity activity;

    public ImageView ivBottomTop;
    public RelativeLayout errorView, emptyView;
    public TextView progressIndicator;


    public int categoryId = -1;
    public boolean isFree = true;

    /**
     * Limits the from-bottom animation to the first page-1 load of each view.
     */
    public boolean layoutAnimationPlayed = false;

    @Override
    public final View onCreateView(LayoutInflater inf, ViewGroup ct, Bundle s) {
        return inf.inflate(LayoutIds.frame_list_dark, ct, false);
    }

    @Override
    public final void onAttach(Context ctx) {
        super.onAttach(ctx);
        activity = getActivity();
    }

    @Override
    public final void onViewCreated(View v, Bundle s) {
        super.onViewCreated(v, s);
        recyclerView = v.findViewById(ViewIds.listAllBg);
        ivBottomTop = v.findViewById(ViewIds.imgBottomTop);
        progressIndicator = v.findViewById(ViewIds.txtProgressIndicator);
        errorView = v.findViewById(ViewIds.errorView);
        emptyView = v.findViewById(ViewIds.emptyView);

        if (ivBottomTop != null) {
            ivBottomTop.setOnClickListener(new FrameClickListener(this, 0));
        }
        if (errorView != null) {
            errorView.setOnClickListener(new FrameClickListener(this, 1));
        }

        // The adapter is built only when the view, a usable activity and attachment are all
        // present; loadPage below still runs, and its null checks on adapter cover the case where
        // none was built.
        if (recyclerView != null && DialogUtils.isContextUsable(activity) && isAdded()) {
            int spanCount = requireContext().getResources().getInteger(Integers.sticker_grid_span_count);
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));

            lq imgLoader = new lq(activity.getApplicationContext(), (Drawable) null);

            adapter = new MediaGridAdapter(activity, recyclerView, imgLoader, new ArrayList<>());
            adapter.allUnlocked = isFree;

            adapter.callback = new CallbackHolder(28, this);
            adapter.listener = new CallbackDispatcher(19, this);
            adapter.loadMoreListener = this;

            recyclerView.setAdapter(adapter);
        }

        loadPage(1);
    }

    @Override
    public final void onLoadMore(int page, boolean hasMore) {
        // A false hasMore means the end of the cached list has been reached, so nothing is loaded.
        if (hasMore) {
            loadPage(page);
        }
    }


    /**
     * Returns without changes when detached; a missing or empty cache entry shows the empty view
     * and leaves the current items untouched.
     */
    public final void loadPage(int page) {
        if (!DialogUtils.isContextUsable(activity) || !isAdded()) return;

        int cid = categoryId;
        List fi = FrameOptFragment.FRAME_ITEM_CACHE.get(cid);

        if (fi == null || fi.isEmpty()) {
            if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
            return;
        }

        // Example with 45 cached items: page 1 shows 0-19 and sets nextPage to 2; page 3 shows
        // 40-44 and clears hasMore; page 4 starts at 60, past the end, and only clears hasMore.
        int from = (page - 1) * PER_PAGE;
        if (from >= fi.size()) {
            if (adapter != null) adapter.hasMore = false;
            return;
        }

        int to = Math.min(from + PER_PAGE, fi.size());
        List pageItems = fi.subList(from, to);
        boolean hasMore = to < fi.size();

        if (progressIndicator != null) progressIndicator.setVisibility(View.GONE);
        if (errorView != null) errorView.setVisibility(View.GONE);

        if (page == 1) {
            frames.clear();
            frames.addAll(pageItems);

            if (adapter != null) {
                ArrayList snapshot = new ArrayList<>(frames);
                if (adapter.items == null) {
                    adapter.items = new ArrayList<>();
                }
                // Page 1 replaces the adapter contents wholesale, so a full data-set change is
                // signalled instead of a range.
                adapter.items.clear();
                adapter.items.addAll(snapshot);
                adapter.notifyDataSetChanged();
                if (recyclerView != null && !layoutAnimationPlayed) {
                    recyclerView.setLayoutAnimation(AnimationUtils
                            .loadLayoutAnimation(recyclerView.getContext(), AnimationIds.layout_animation_from_bottom));
                    recyclerView.scheduleLayoutAnimation();
                    layoutAnimationPlayed = true;
                }
            }
        } else {
            frames.addAll(pageItems);
            if (adapter != null) {
                if (adapter.items == null) adapter.items = new ArrayList<>();
                // Later pages are appended, so only the new range is announced, starting at the
                // old size.
                int prevSize = adapter.items.size();
                adapter.items.addAll(pageItems);
                adapter.notifyItemRangeInserted(prevSize, pageItems.size());
            }
        }

        if (adapter != null) {
            adapter.hasMore = hasMore;
            // Once the list is exhausted, nextPage keeps its last value and hasMore alone stops
            // further loads.
            if (hasMore) adapter.nextPage = page + 1;
        }

        // The empty view follows the accumulated list, so it hides as soon as any page has items.
        if (emptyView != null) emptyView.setVisibility(frames.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            // Clearing the callback removes the adapter's reference back to this fragment.
            adapter.callback = null;
            adapter = null;
        }

        ivBottomTop = null;
        progressIndicator = null;
        errorView = null;
        emptyView = null;

        // Lets the next view play the entry animation again.
        layoutAnimationPlayed = false;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        if (getArguments() != null) {
            categoryId = getArguments().getInt("category_id", -1);
            isFree = getArguments().getBoolean("is_free", true);
        }
    }
}
