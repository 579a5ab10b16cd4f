/*
 * Shows a grid of sticker catalogs and opens the chosen one in a new BaseFragmentActivity.
 * onCreate reads the orientation, analytics name, logo type and catalog list from the arguments.
 * onViewCreated takes the free-catalog id list from a StickerOptFragment found by tag and, when
 * the catalog list is not empty, builds the grid and its StickerCatalogAdapter. A click decides
 * whether the catalog is free and passes that, with the other settings, in an intent started for a
 * result. activity5, recyclerView and collectionAdapter are shared across the lifecycle callbacks
 * and are nulled on teardown.
 */
package com.talnedor.birthdayinvitation.sticker.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.sticker.BaseFragmentActivity;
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

import app.sticker.listeners.StickerItemListener;

import app.sticker.catalog.StickerCatalogAdapter;

public class CollectionFragment extends ProgressFragment implements StickerItemListener {

    /**
     * Host activity, copied in onAttach from the inherited activity field and cleared in both
     * onDestroy and onDetach; the callbacks check it with DialogUtils.isActivityUsable before use.
     */
    public Activity activity5;

    public RecyclerView recyclerView;

    public StickerCatalogAdapter collectionAdapter;

    /**
     * Never null after onCreate: it starts empty, and a missing "catalog_list" argument is
     * replaced by an empty list.
     */
    public ArrayList catalogList = new ArrayList<>();

    public int orientation = 1; // default portrait

    public String analyticEventParamName = ""; // optional analytics event name

    public int logoStickerType;

    /**
     * Catalog ids that open as free. onViewCreated may set this to the same list object as
     * StickerOptFragment.pendingItems rather than a copy, so later changes to that list are seen
     * here.
     */
    public ArrayList freeCatalogIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults apply per missing key; with no arguments at all the field initializers stay
            // in effect and logoStickerType stays 0.
            orientation = args.getInt("orientation", 1);
            analyticEventParamName = args.getString("analytic_event_param_name", "");
            logoStickerType = args.getInt("logo_sticker_type", 0);
            catalogList = (ArrayList) args.getSerializable("catalog_list");
            if (catalogList == null) {
                catalogList = new ArrayList<>();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.sticker_collection, container, false);

        recyclerView = view.findViewById(ViewIds.collectionRecycler);
        TextView txtProgressIndicator = view.findViewById(ViewIds.txtProgressIndicator);
        RelativeLayout llError = view.findViewById(ViewIds.errorView);
        RelativeLayout llEmptyView = view.findViewById(ViewIds.emptyView);
        ProgressBar progressBar = view.findViewById(ViewIds.errorProgressBar);
        
        TextView labelError = view.findViewById(ViewIds.labelError);
        labelError.setText(StringIds.err_error_list);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Take the catalog ids listed by the StickerOptFragment; a catalog in this list
        // is opened as free.
        if (!DialogUtils.isActivityUsable(activity5) || !isAdded()) {
            // With an unusable host or a fragment that is not added, the list is reset to empty;
            // onItemClicked also returns early in that state.
            freeCatalogIds = new ArrayList<>();
        } else {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity == null) {
                freeCatalogIds = new ArrayList<>();
            } else {
                // The lookup goes through the activity's fragment manager with the
                // StickerOptFragment class name as tag, so it finds that fragment only if it was
                // added there under that tag.
                Fragment parent =
                        fragmentActivity.getSupportFragmentManager()
                                .findFragmentByTag(StickerOptFragment.class.getName());
                if (parent instanceof StickerOptFragment) {
                    ArrayList src = ((StickerOptFragment) parent).pendingItems;
                    // A null or empty pendingItems gives a fresh empty list; otherwise the list
                    // object itself is shared.
                    freeCatalogIds =
                            (src == null || src.isEmpty()) ? new ArrayList<>() : src;
                } else {
                    freeCatalogIds = new ArrayList<>();
                }
            }
        }

        // A second check is needed because the block above does not return; without a usable host
        // the grid is not configured.
        if (!DialogUtils.isActivityUsable(activity5) || !isAdded()) {
            return;
        }
        // An empty catalog list leaves the RecyclerView with no layout manager or adapter and
        // leaves collectionAdapter null, which makes onConfigurationChanged skip its update.
        if (catalogList != null && !catalogList.isEmpty() && recyclerView != null) {
            Resources res = requireContext().getResources();
            // The span count comes from a resource, so it can differ per configuration;
            // onConfigurationChanged re-reads the same resource.
            int spanCount = res.getInteger(Integers.collection_grid_span_count);
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));

            StickerCatalogAdapter adapter = getStickerCatalogAdapter();
            collectionAdapter = adapter;
            // The adapter gets a back-reference to this fragment, which onDestroyView clears.
            adapter.progressFragment = this;
            recyclerView.setAdapter(adapter);
            // The animation is set after the adapter and then scheduled, so the first rows animate
            // in from the bottom when they are laid out.
            recyclerView.setLayoutAnimation(
                    AnimationUtils
                            .loadLayoutAnimation(
                                    recyclerView.getContext(),
                                    AnimationIds.layout_animation_from_bottom));
            recyclerView.scheduleLayoutAnimation();
        }
    }

    @NonNull
    private StickerCatalogAdapter getStickerCatalogAdapter() {
        Drawable icon =
                activity5.getDrawable(DrawableIds.ic_poster_branding);
        lq labelSettings =
                new lq(
                        activity5.getApplicationContext(), icon);
        return new StickerCatalogAdapter(activity5, labelSettings, catalogList);
    }

    @Override
    public void onItemClicked(int catalogId, int price, String catalogName) {
        if (!DialogUtils.isActivityUsable(activity5) || !isAdded()) return;
        boolean isFree;

        SessionManager session = SessionManager.getInstance();
        // A catalog is free when its price is exactly 1 or the ad-free purchase is recorded;
        // otherwise it must appear in freeCatalogIds. Example: price 5, not ad-free,
        // freeCatalogIds holding 12 and catalogId 12 gives true, while catalogId 13 gives false.
        if (price == 1 || session.isAdFreePurchased()) {
            isFree = true;
        } else {
            isFree =
                    freeCatalogIds != null && freeCatalogIds.contains(catalogId);
        }

        // All settings travel in one nested Bundle under the "bundle" extra, next to
        // EXTRA_FRAGMENT_SIGNUP 7, and the activity is started with request code 1712 so its
        // result returns to activity5.
        Intent intent = new Intent(activity5, BaseFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("collection_catalog_id", catalogId);
        bundle.putInt("orientation", orientation);
        bundle.putInt("logo_sticker_type", logoStickerType);
        bundle.putString("catalog_name", catalogName);
        bundle.putBoolean("is_free", isFree);
        bundle.putString("analytic_event_param_name", analyticEventParamName);

        intent.putExtra("bundle", bundle);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 7);
        activity5.startActivityForResult(intent, 1712);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter before dropping the view reference lets the RecyclerView release
        // its item views.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        // Null the back-reference to avoid extending this fragment's lifetime via the adapter
        // after the view is torn down.
        if (collectionAdapter != null) {
            collectionAdapter.progressFragment = null;
            collectionAdapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity5 = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity5 = null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Copies the inherited activity field right after super.onAttach, so activity5 holds
        // whatever the superclass stored there during attach.
        activity5 = activity;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!DialogUtils.isActivityUsable(activity5) || !isAdded()) return;

        // Skips the update when the grid was never built, for example when the catalog list was
        // empty.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager
                && collectionAdapter != null) {
            Resources res = requireContext().getResources();

            int newSpanCount =
                    res.getInteger(Integers.collection_grid_span_count);

            // Update GridLayoutManager
            GridLayoutManager layoutManager =
                    (GridLayoutManager) recyclerView.getLayoutManager();

            layoutManager.setSpanCount(newSpanCount);

            // Let the adapter adjust to the new span count
            collectionAdapter.computeItemSize();
            // Rebinds every visible cell so each one takes the size computed for the new span
            // count.
            collectionAdapter.notifyDataSetChanged();
        }
    }

}
