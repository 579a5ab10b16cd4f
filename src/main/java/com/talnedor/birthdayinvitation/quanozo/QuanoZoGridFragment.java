/*
 * Shows catalog families as a grid for either the free or the paid tab, chosen by a boolean
 * argument fixed when the fragment is created. The view setup in onViewCreated must run before
 * refresh, which does nothing until the adapter exists. Each refresh reads the hosting activity's
 * loading flag and font list, keeps the families with a variant for this tab, sorts them and
 * replaces the adapter's contents.
 */
package com.talnedor.birthdayinvitation.quanozo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quanozo.FontFamily;
import app.quanozo.GridAdapter;
import app.quanozo.GridRefreshListener;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.data.local.SortComparator;

import java.util.ArrayList;
import java.util.Collections;

public class QuanoZoGridFragment extends Fragment {

    private static final String ARG_PAID = "paid";

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public TextView emptyView;
    public GridAdapter adapter;
    public boolean paid;

    /**
     * The flag is stored in the arguments bundle so it survives the fragment being recreated.
     */
    public static QuanoZoGridFragment newInstance(boolean paid) {
        QuanoZoGridFragment fragment = new QuanoZoGridFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PAID, paid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_font_library_grid, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments fall back to the free tab.
        paid = getArguments() != null && getArguments().getBoolean(ARG_PAID, false);

        recyclerView = view.findViewById(ViewIds.listAllFont);
        swipeRefresh = view.findViewById(ViewIds.swipeRefresh);
        progressBar = view.findViewById(ViewIds.progressLoading);
        emptyView = view.findViewById(ViewIds.emptyView);

        // 2 columns on a phone, 4 on a tablet.
        int columns = getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 4 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), columns));
        // The adapter receives mode 2 for the paid tab and 1 for the free tab.
        adapter = new GridAdapter(requireContext(), paid ? 2 : 1, new GridRefreshListener(this));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh gets its own listener instance built around this fragment.
        swipeRefresh.setOnRefreshListener(new GridRefreshListener(this));
        refresh();
    }

    /**
     * Safe to call at any time: it returns quietly when the fragment is detached, its view is not
     * set up yet, or it is hosted by another activity.
     */
    public final void refresh() {
        if (!isAdded() || adapter == null) {
            return;
        }
        QuanoZoActivity activity = (getActivity() instanceof QuanoZoActivity) ? (QuanoZoActivity) getActivity() : null;
        if (activity == null) {
            return;
        }

        // The spinner stays up until the activity clears the flag and refreshes again; the empty
        // view is hidden so it does not flash during loading.
        if (activity.loading) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Stops any pull-to-refresh spinner once fresh data is shown.
        swipeRefresh.setRefreshing(false);

        // Keep the families that have a variant for this tab, then sort them.
        ArrayList<FontFamily> list = new ArrayList<>();
        for (FontFamily family : activity.fonts) {
            // A family with both free and pro variants appears on both tabs.
            boolean surfaces = paid ? family.hasProVariant() : family.hasFreeVariant();
            if (surfaces) {
                list.add(family);
            }
        }
        Collections.sort(list, new SortComparator(5));

        // The adapter's list is replaced in place, so the activity's catalog is never modified.
        adapter.families.clear();
        adapter.families.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
