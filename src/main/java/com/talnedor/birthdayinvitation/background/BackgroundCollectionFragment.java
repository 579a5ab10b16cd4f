/*
 * Shows a grid of sticker catalogs passed in as the "catalog_list" argument and reports the id of
 * a tapped catalog to the enclosing BackgroundOptFragment. onCreate reads the list and
 * onCreateView inflates the layout and keeps the RecyclerView. onViewCreated then installs a
 * GridLayoutManager, a StickerCatalogAdapter and a bottom-up layout animation, but only when the
 * list is non-empty. onConfigurationChanged reapplies the span count from resources and has the
 * adapter recompute its item size. onDestroyView and onDetach drop the view, adapter and activity
 * references that the other callbacks set.
 */
package com.talnedor.birthdayinvitation.background;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;
import com.google.android.gms.internal.ads.lq;

import java.util.ArrayList;

import app.res.AnimationIds;
import app.res.DrawableIds;
import app.res.Integers;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.svg.DialogUtils;

import app.sticker.catalog.StickerCatalogAdapter;

import app.sticker.listeners.StickerItemListener;

public class BackgroundCollectionFragment extends ProgressFragment implements StickerItemListener {

    /**
     * A raw list that is handed to the adapter. It starts empty, so onViewCreated skips setup when
     * no arguments arrive.
     */
    public ArrayList catalogList = new ArrayList();
    public StickerCatalogAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Set in onAttach and cleared in onDetach. Every use is guarded by an isContextUsable check.
     */
    public Activity activity2;

    /** Forwards a collection item selection to the parent BackgroundOptFragment.
     * @param catalogId catalog id. */
    @Override
    public final void onItemClicked(int catalogId, int orientation, String catalogName) {
        // orientation and catalogName are ignored and only the id is passed on. Nothing happens
        // when this fragment is not nested inside a BackgroundOptFragment.
        Fragment parent = getParentFragment();
        if (parent instanceof BackgroundOptFragment) {
            BackgroundOptFragment optFragment = (BackgroundOptFragment) parent;
            optFragment.selectCatalogById(catalogId);
        }
    }

    /** Captures context. */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // activity is a field of the base ProgressFragment. Copying it here lets the other
        // callbacks test it with isContextUsable.
        activity2 = activity;
    }

    /** Recomputes grid span count and item size & notifies adapter if usable. */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!DialogUtils.isContextUsable(activity2) || !isAdded()) return;
        // If onViewCreated skipped setup because the list was empty, the recycler has no
        // GridLayoutManager and this branch does nothing.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            if (adapter == null) return;
            // The span count comes from an integer resource, so a rotation or size change can
            // select a different resource value.
            int spanCount = requireContext().getResources().getInteger(Integers.collection_grid_span_count);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(spanCount);
            // Item size depends on the span count, so it is recomputed before the full rebind.
            adapter.computeItemSize();
            adapter.notifyDataSetChanged();
        }
    }

    /** Obtains catalog list argument (safe fallback to empty list). */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) return;
        // A missing key gives null, which is replaced by an empty list so later isEmpty checks
        // never meet null. A value that is not an ArrayList would fail this cast.
        catalogList = (ArrayList) args.getSerializable("catalog_list");
        if (catalogList == null) catalogList = new ArrayList();
    }

    /** Inflates collection layout. */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.sticker_collection, container, false);
        recyclerView = root.findViewById(ViewIds.collectionRecycler);
        TextView txtProgressIndicator = root.findViewById(ViewIds.txtProgressIndicator);
        RelativeLayout errorView = root.findViewById(ViewIds.errorView);
        RelativeLayout emptyView = root.findViewById(ViewIds.emptyView);
        ProgressBar errorProgressBar = root.findViewById(ViewIds.errorProgressBar);
        TextView txtError = root.findViewById(ViewIds.labelError);
        // Several status views are looked up, but only the error label is given text here.
        txtError.setText(StringIds.err_error_list);
        return root;
    }

    /** Clears adapter reference & recycler. */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // The adapter is detached before the field is cleared, so the RecyclerView releases
            // its item views.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            // Clears the adapter's back reference to this fragment, so the adapter no longer
            // points at a fragment whose view is gone.
            adapter.progressFragment = null;
            adapter = null;
        }
    }

    /** Releases activity reference. */
    @Override
    public final void onDetach() {
        super.onDetach();
        activity2 = null;
    }

    /** Configures RecyclerView layout & adapter if context usable & data present. */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!DialogUtils.isContextUsable(activity2) || !isAdded()) return;
        // With a null or empty list nothing is installed, and the recycler is left without a
        // layout manager or adapter.
        if (catalogList != null && !catalogList.isEmpty() && recyclerView != null) {
            int spanCount = requireContext().getResources().getInteger(Integers.collection_grid_span_count);
            GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), spanCount);
            recyclerView.setLayoutManager(layoutManager);
            Drawable placeholderDrawable = activity2.getDrawable(DrawableIds.ic_poster_branding);
            lq appClickListener = new lq(activity2.getApplicationContext(), placeholderDrawable);
            adapter = new StickerCatalogAdapter(activity2, appClickListener, catalogList);
            adapter.progressFragment = this;
            recyclerView.setAdapter(adapter);
            // scheduleLayoutAnimation makes the animation run on the next layout pass, so items
            // animate in from the bottom once after the adapter is set.
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), AnimationIds.layout_animation_from_bottom);
            recyclerView.setLayoutAnimation(animation);
            recyclerView.scheduleLayoutAnimation();
        }
    }
}
