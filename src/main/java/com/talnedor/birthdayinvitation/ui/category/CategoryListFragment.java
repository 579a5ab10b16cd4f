/*
 * Lists the templates for one category in a two-column grid, requesting them for one aspect ratio
 * at a time. newInstance stores the category and package names as arguments, and onCreate reads
 * them back with defaults. onViewCreated wires the views, the adapter and the refresh listener,
 * then calls loadTemplate with index 0 of the ratio options derived from the package name. Each
 * call sends a PackageRequest on the shared Volley queue, and its response and error listeners
 * receive the option list and the current index. When an index is at or past the end of the list,
 * the empty state and a toast are shown instead. Requests tagged "CategoryListFragment" are
 * cancelled in onDestroyView.
 */
package com.talnedor.birthdayinvitation.ui.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnedor.birthdayinvitation.data.remote.PackageRequest;
import com.zenmetor.networklibrary.MyVolley;
import com.google.gson.Gson;

import app.category.AdapterHolder;
import app.category.CategoryListErrorListener;
import app.category.CategoryListRefreshListener;
import app.category.CategoryListResponseListener;

import java.util.ArrayList;

import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.ViewIds;

import app.svg.ToastUtils;

import app.config.ApiConfig;

import app.invitation.AspectRatios;

public class CategoryListFragment extends Fragment {

    public String categoryName;
    public String packageName;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public View emptyView;
    public SwipeRefreshLayout swipeRefresh;

    public AdapterHolder templateAdapter;
    /**
     * This raw list is shared by reference as templateAdapter.items, so the adapter shows whatever
     * is in it. It is cleared before the first load.
     */
    public final ArrayList templates = new ArrayList<>();
    public TextView emptyTitle;
    public Gson gson;

    public static CategoryListFragment newInstance(
            String categoryName,
            String packageName
    ) {
        CategoryListFragment fragment = new CategoryListFragment();

        Bundle args = new Bundle();
        args.putString("category_name", categoryName);
        args.putString("package_name", packageName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments bundle, both names stay null. The "Templates" and "16:9" defaults only
        // cover keys that are missing, or null, inside a bundle that exists.
        if (getArguments() != null) {
            categoryName = getArguments().getString(
                    "category_name",
                    "Templates"
            );

            packageName = getArguments().getString(
                    "package_name",
                    "16:9"
            );
        }

        gson = new Gson();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(
                LayoutIds.fragment_category_list,
                container,
                false
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests tagged "CategoryListFragment" so that no response is handled
        // after this fragment's views are destroyed.
        MyVolley.getInstance(requireContext())
                .getRequestQueue()
                .cancelAll("CategoryListFragment");
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(ViewIds.recycler_templates);
        progressBar = view.findViewById(ViewIds.progress_bar);
        emptyView = view.findViewById(ViewIds.empty_view);
        swipeRefresh = view.findViewById(ViewIds.swipe_refresh);
        emptyTitle = view.findViewById(ViewIds.txt_empty_title);

        swipeRefresh.setColorSchemeResources(
                ColorResources.colorPrimary,
                ColorResources.colorAccent,
                ColorResources.colorPrimaryDark
        );

        swipeRefresh.setOnRefreshListener(new CategoryListRefreshListener(this));

        // The grid has a fixed two columns on every device, unlike the category detail screen.
        recyclerView.setLayoutManager(
                new GridLayoutManager(requireContext(), 2)
        );

        templateAdapter = new AdapterHolder();
        templateAdapter.context = getContext();
        templateAdapter.items = templates;
        // The same listener class serves both as the swipe refresh listener and as the adapter's
        // item listener.
        templateAdapter.listener = new CategoryListRefreshListener(this);
        recyclerView.setAdapter(templateAdapter);

        // Shows the progress bar and hides the list until a later call switches them back.
        showLoading(true);

        templates.clear();
        loadTemplate(
                0,
                AspectRatios.getRatioOptions(packageName)
        );
    }

    public void loadTemplate(
            int ratioIndex,
            ArrayList<String> ratioOptions
    ) {
        // An index at or past the list size means no ratio option is left. Example: with options
        // [A, B], index 2 stops here. An empty option list stops on the very first call.
        if (ratioIndex >= ratioOptions.size()) {
            showLoading(false);
            showEmpty(true);
            ToastUtils.showToast(
                    getContext(),
                    "Failed to load templates",
                    Toast.LENGTH_SHORT
            );
            return;
        }

        String selectedRatio = ratioOptions.get(ratioIndex);
        String baseUrl =ApiConfig.getBaseUrl();

        // The response and error listeners get the full option list and the current index, and the
        // error listener also gets the ratio being tried.
        PackageRequest request
                = new PackageRequest(
                baseUrl,
                new CategoryListResponseListener(this, ratioOptions, ratioIndex),
                new CategoryListErrorListener(this, selectedRatio, ratioOptions, ratioIndex),
                selectedRatio,
                1
        );

        MyVolley.getInstance(requireContext()).getRequestQueue().add(request);
    }

    /**
     * The progress bar and the list are always shown opposite to each other; the empty view is
     * left as it is.
     */
    public void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The message is built from categoryName, so it reads "No null templates found" when no
     * arguments were given.
     */
    public void showEmpty(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) emptyTitle.setText("No " + categoryName + " templates found");
    }
}
