/*
 * Shows catalog families as a searchable, sortable vertical list for one of several tabs selected
 * by an integer argument. onViewCreated wires the adapter, drag-to-reorder helper, search box,
 * clear and sort buttons, then calls refresh. Each refresh filters the hosting activity's font
 * list by tab and search text, applies the sort order saved in the "font_library" preferences,
 * moves whole-query matches to the front and enables dragging only on the unfiltered first tab.
 * Changing the sort order refreshes every page through the activity.
 */
package com.talnedor.birthdayinvitation.quanozo;

import app.actions.DispatchingTextWatcher;
import app.quanozo.FamilyAdapter;
import app.quanozo.FontFamily;
import app.quanozo.FontReorderCallback;
import app.quanozo.FontVariant;
import app.quanozo.ListRefreshListener;
import app.quanozo.ListToolbarClickListener;
import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.ViewIds;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnedor.birthdayinvitation.data.local.SortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class QuanoZoListFragment extends Fragment {

    private static final String ARG_TAB = "tab";

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public TextView emptyView;
    public EditText searchInput;
    public ImageView clearSearchButton;
    public FamilyAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public int tab;
    /**
     * Starts empty so searching and the unfiltered check work before any text is typed.
     */
    public String searchQuery = "";

    public static QuanoZoListFragment newInstance(int tab) {
        QuanoZoListFragment fragment = new QuanoZoListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_font_library_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments fall back to tab 0, the local-file tab.
        tab = getArguments() != null ? getArguments().getInt(ARG_TAB, 0) : 0;

        recyclerView = view.findViewById(ViewIds.listDownloadFont);
        swipeRefresh = view.findViewById(ViewIds.swipeRefresh);
        progressBar = view.findViewById(ViewIds.progressLoading);
        emptyView = view.findViewById(ViewIds.emptyView);
        searchInput = view.findViewById(ViewIds.searchIP);
        clearSearchButton = view.findViewById(ViewIds.btnClearSearch);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new FamilyAdapter(requireContext(), new ListRefreshListener(this));
        recyclerView.setAdapter(adapter);

        // Drag-to-reorder for the font list.
        FontReorderCallback reorderCallback = new FontReorderCallback(this);
        itemTouchHelper = new ItemTouchHelper(reorderCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The adapter also gets a refresh listener of its own, separate from the pull-to-refresh
        // one below.
        adapter.currentListener = new ListRefreshListener(this);

        swipeRefresh.setOnRefreshListener(new ListRefreshListener(this));

        // Search filter.
        searchInput.addTextChangedListener(new DispatchingTextWatcher(9, this));

        clearSearchButton.setOnClickListener(new ListToolbarClickListener(this, 0));

        // Sort/filter button.
        view.findViewById(ViewIds.layFilterList).setOnClickListener(new ListToolbarClickListener(this, 1));

        refresh();
    }

    /**
     * Active tabs use the dark brown colour in bold; inactive tabs use the deselected colour in
     * normal weight.
     */
    public final void styleTab(TextView tab, boolean active) {
        tab.setTextColor(com.bumptech.glide.g_2.h(requireContext(),
                active ? ColorResources.dark_brown : ColorResources.subTabDisSelected));
        tab.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Null when the fragment is detached or hosted by another activity, so callers must check.
     */
    public final QuanoZoActivity getFontActivity() {
        return (getActivity() instanceof QuanoZoActivity) ? (QuanoZoActivity) getActivity() : null;
    }

    // Preference key for the font sort order.
    private static final String PREF_FONT_SORT = "font_sort_filter";

    // True on the first tab with an empty search and the default sort order.
    public final boolean isUnfiltered() {
        // Only this combination shows the list in its custom order, which is why dragging is
        // limited to it.
        return tab == 0
                && searchQuery.isEmpty()
                && getSortOrder() == 0;
    }

    // Sort order saved in the font library preferences.
    public final int getSortOrder() {
        // Without a context the default order 0 is reported.
        if (getContext() == null) {
            return 0;
        }
        return requireContext().getSharedPreferences("font_library", 0).getInt(PREF_FONT_SORT, 0);
    }

    public final void setSortOrder(int order) {
        if (getContext() == null) {
            return;
        }
        // apply updates the in-memory preferences at once, so the refresh triggered below already
        // reads the new order even before the disk write finishes.
        requireContext().getSharedPreferences("font_library", 0).edit()
                .putInt(PREF_FONT_SORT, order).apply();
        QuanoZoActivity activity = getFontActivity();
        if (activity != null) {
            activity.refreshFragments();
        }
    }

    /**
     * Returns quietly when detached, before onViewCreated, or outside the font activity, and shows
     * only the spinner while the catalog is loading.
     */
    public final void refresh() {
        if (!isAdded() || adapter == null) {
            return;
        }
        QuanoZoActivity activity = getFontActivity();
        if (activity == null) {
            return;
        }

        if (activity.loading) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

        // Keep the families that belong to this tab and match the search query.
        List<FontFamily> fonts = activity.fonts;
        ArrayList<FontFamily> list = new ArrayList<>();
        String query = searchQuery.toLowerCase(Locale.US);
        for (FontFamily family : fonts) {
            boolean tabMatch;
            // Tab 1 keeps free families, tab 2 pro families, tab 3 families with a weight-0
            // variant that has a local file but no downloaded flag, and any other tab families
            // with any local file.
            switch (tab) {
                case 1:
                    tabMatch = family.hasFreeVariant();
                    break;
                case 2:
                    tabMatch = family.hasProVariant();
                    break;
                case 3: {
                    tabMatch = false;
                    for (FontVariant variant : (java.util.List<FontVariant>) family.variants) {
                        if (variant.weight == 0 && !variant.downloaded && variant.hasLocalFile()) { tabMatch = true; break; }
                    }
                    break;
                }
                default: {
                    tabMatch = false;
                    for (FontVariant variant : (java.util.List<FontVariant>) family.variants) {
                        if (variant.hasLocalFile()) { tabMatch = true; break; }
                    }
                    break;
                }
            }
            if (!tabMatch) {
                continue;
            }
            if (!query.isEmpty()) {
                String name = family.name.toLowerCase(Locale.US);
                boolean match = name.contains(query);
                // A multi-word query also matches on any single word: "open sans" fails on "sans
                // serif" as a whole, but its word "sans" matches.
                if (!match && query.contains(" ")) {
                    for (String part : query.split(" ")) {
                        if (!part.trim().isEmpty() && name.contains(part.trim())) { match = true; break; }
                    }
                }
                if (!match) {
                    continue;
                }
            }
            list.add(family);
        }
        // Apply the saved sort: one of two comparators, or the saved custom order.
        int sort = getSortOrder();
        // Order 2 and 1 pick two fixed comparators; 0 or any other saved value uses the custom
        // order.
        if (sort == 2) {
            Collections.sort(list, new SortComparator(7));
        } else if (sort == 1)
            Collections.sort(list, new SortComparator(8));
        else {
            // Saved custom order if there is one, otherwise the default comparator.
            List<String> order;
            if (getContext() == null) {
                order = Collections.emptyList();
            } else {
                String saved = requireContext().getSharedPreferences("font_library", 0)
                        .getString("font_custom_order", null);
                // The custom order is a JSON array of family names; malformed JSON or an empty
                // string falls back to the default comparator.
                if (saved != null && !saved.isEmpty()) {
                    try {
                        JSONArray array = new JSONArray(saved);
                        ArrayList<String> parsed = new ArrayList<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            parsed.add(array.getString(i));
                        }
                        order = parsed;
                    } catch (Exception e) {
                        order = Collections.emptyList();
                    }
                } else {
                    order = Collections.emptyList();
                }
            }
            if (!order.isEmpty()) {
                final HashMap<String, Integer> rank = new HashMap<>();
                for (int i = 0; i < order.size(); i++) {
                    // Names are lowercased to rank positions, so ["Roboto","Lato"] gives roboto 0
                    // and lato 1; a repeated name keeps its last position.
                    rank.put(order.get(i).toLowerCase(Locale.US), i);
                }
                Collections.sort(list, new com.google.android.material.button.FontFamilyOrderComparator(1, rank));
            } else {
                Collections.sort(list, new SortComparator(6));
            }
        }

        // While a search is active, families whose name contains the whole query come first,
        // keeping the sorted order underneath.
        if (!query.isEmpty()) {
            // Both lists are filled in sorted order, so the front-matches and the rest each keep
            // their sort: with query "sans", "Open Sans" moves ahead of families matched only by a
            // single query word.
            ArrayList<FontFamily> matched = new ArrayList<>();
            ArrayList<FontFamily> rest = new ArrayList<>();
            for (FontFamily family : list) {
                if (family.name.toLowerCase(Locale.US).contains(query)) {
                    matched.add(family);
                } else {
                    rest.add(family);
                }
            }
            list.clear();
            list.addAll(matched);
            list.addAll(rest);
        }

        adapter.families.clear();
        adapter.families.addAll(list);
        adapter.notifyDataSetChanged();
        // Dragging is enabled only on the unfiltered view.
        boolean unfiltered = isUnfiltered();
        // Rebinding a second time only when the flag changes lets visible rows pick up the new
        // drag state without extra work on every refresh.
        if (adapter.dragEnabled != unfiltered) {
            adapter.dragEnabled = unfiltered;
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
