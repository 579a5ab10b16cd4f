/*
 * Shows the poster templates of one category in a swipe-to-refresh grid, with a banner adapter
 * placed after the posters in the same list. createIntent packs the category name, package name
 * and id into extras. onCreate reads them back with defaults and builds both a PosterRepository
 * and a CategoryDetailViewModel from those three values, then subscribes to the view model's
 * uiState on the main thread. The number of grid columns depends on device and orientation, and
 * onConfigurationChanged recomputes it. onDestroy tears things down in order: it cancels the
 * helper subscription, disposes the Rx subscription, cancels Volley requests tagged
 * "CategoryDetailRepo" and clears the repository's posters.
 */
package com.talnedor.birthdayinvitation.ui.category;


import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.o_2;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.remote.PosterRepository;
import com.talnedor.birthdayinvitation.editor.EditorBackCallback;
import com.talnedor.birthdayinvitation.editor.fragments.MultiViewTypeAdapter;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.zenmetor.networklibrary.MyVolley;

import app.category.CategoryDetailCallback;
import app.category.CategoryDetailClickHandler;
import app.category.CategoryDetailViewModel;
import catalog.GridItemListener;
import app.category.PosterAdapter;

import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.ViewIds;

import app.svg.DialogUtils;

import app.invitation.TemplateEditorHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;

import io.reactivex.disposables.Disposable;

import io.reactivex.disposables.CompositeDisposable;

public class CategoryDetailActivity extends BaseEdgeToEdgeActivity {

    public static final int INITIAL_STATE = 0;

    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ImageView backImage;
    public ImageView proImage;
    public RecyclerView templatesList;
    public ProgressBar progressBar;
    public View emptyView;
    public View errorView;
    public TextView errorMessage;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Poster rows. onConfigurationChanged also reads this adapter to rebind every item after the
     * column count changes.
     */
    public PosterAdapter adapter;
    public PosterRepository repository;
    /**
     * Created last in onCreate and cancelled first in onDestroy.
     */
    public TemplateEditorHelper subscription;

    public String categoryName;
    public String packageName;
    /**
     * All three come from intent extras in onCreate. categoryId becomes -1 when its extra is
     * missing.
     */
    public int categoryId;

    /**
     * Holds the uiState subscription. Disposing it in onDestroy stops further state deliveries to
     * this activity.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * A null package name falls back to "16:9", and onCreate repeats this fallback. The category
     * name is passed unchanged, so a null name arrives as null and onCreate then substitutes
     * "Templates".
     */
    public static Intent createIntent(Context context, PosterDataList posterData) {
        String pkg = posterData.getPackageName() != null ? posterData.getPackageName() : "16:9";
        String catName = posterData.getCat_name();
        int catId = posterData.getCat_id();

        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("category_name", catName);
        intent.putExtra("package_name", pkg);
        intent.putExtra("category_id", catId);
        return intent;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Returns early if the list view has not been assigned yet.
        if (templatesList == null) return;

        RecyclerView.LayoutManager layoutManager = templatesList.getLayoutManager();
        // onCreate always installs a GridLayoutManager, and only a grid has a span count to
        // change.
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount;
            boolean isLargeScreen = DialogUtils.isTablet(this);
            boolean isLandscape = DialogUtils.isLandscape(this);

            // Example: rotating a tablet to landscape changes the grid from 3 to 4 columns. A
            // phone stays at 2 columns, which matches the portrait lock set in onCreate.
            if (isLargeScreen) {
                spanCount = isLandscape ? 4 : 3;
            } else {
                spanCount = 2;
            }

            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);

            // Marks every poster position as changed so the items rebind under the new column
            // count. Only the poster adapter is notified; the banner adapter is not.
            if (adapter != null) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The orientation is requested before super.onCreate and before the layout is inflated.
        // Phones are held in portrait; tablets may rotate and depend on onConfigurationChanged to
        // update the columns.
        if (!DialogUtils.isTablet(this)) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_category_detail);

        applyWindowInsets(ViewIds.main);

        getOnBackPressedDispatcher().addCallback(this, new EditorBackCallback(2,this));

        categoryName = getIntent().getStringExtra("category_name");
        packageName = getIntent().getStringExtra("package_name");
        // -1 stands for a missing id and is passed on unchanged to both the repository and the
        // view model.
        categoryId = getIntent().getIntExtra("category_id", -1);

        if (categoryName == null) categoryName = "Templates";
        if (packageName == null) packageName = "16:9";

        // Initialize views
        toolbar = findViewById(ViewIds.toolbar);
        toolbarTitle = findViewById(ViewIds.txt_toolbar_title);
        backImage = findViewById(ViewIds.img_back);
        proImage = findViewById(ViewIds.img_pro);
        templatesList = findViewById(ViewIds.recycler_templates);
        progressBar = findViewById(ViewIds.progress_bar);
        emptyView = findViewById(ViewIds.empty_view);
        errorView = findViewById(ViewIds.error_view);
        errorMessage = findViewById(ViewIds.txt_error_message);
        refreshLayout = findViewById(ViewIds.swipe_refresh);

        // Setup SwipeRefreshLayout
        refreshLayout.setColorSchemeResources(
                ColorResources.colorPrimary,
                ColorResources.colorAccent,
                ColorResources.colorPrimaryDark
        );

        refreshLayout.setOnRefreshListener(
                new CategoryDetailCallback(this, 0));

        View retryBtn = findViewById(ViewIds.btn_retry);
        if (retryBtn != null) {
            retryBtn.setOnClickListener(new CategoryDetailClickHandler(this,0));
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The custom title view shows the category name, which falls back to "Templates" when the
        // extra is absent.
        toolbarTitle.setText(categoryName);

        backImage.setOnClickListener(new CategoryDetailClickHandler(this,1));
        proImage.setOnClickListener(new CategoryDetailClickHandler(this,2));

        // Setup repository
        repository = new PosterRepository(this, packageName, categoryId, categoryName);

        //  Grid layout
        boolean isLargeScreen = DialogUtils.isTablet(this);
        // This uses the same column rule as onConfigurationChanged (phone 2, tablet portrait 3,
        // tablet landscape 4), so the two places must be kept in step.
        boolean isLandscape = DialogUtils.isLandscape(this);
        int spanCount;

        if (isLargeScreen) {
            spanCount = isLandscape ? 4 : 3; // Tablet Landscape: 4 columns, Tablet Portrait: 3 columns
        } else {
            spanCount = 2; // Mobile: 2 columns
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);

                templatesList.setLayoutManager(layoutManager);

        // Keeps up to 20 off-screen item views attached to the list instead of returning them to
        // the pool, so scrolling back needs fewer rebinds.
        templatesList.setItemViewCacheSize(20);

        adapter = new PosterAdapter(this);

        adapter.clickCallback = new CategoryDetailCallback(this, 3);

        MultiViewTypeAdapter bannerAdapter = new MultiViewTypeAdapter(new o_2(20, this));

        // Two state listeners are attached to the poster adapter. This one is given the banner
        // adapter; the one added after the ConcatAdapter is set is given this activity.
        adapter.addStateListener(new GridItemListener(
                3,
                bannerAdapter));

        // Poster rows and banner rows share one RecyclerView through a ConcatAdapter, posters
        // first.
        templatesList.setAdapter(new ConcatAdapter(adapter, bannerAdapter));

        adapter.addStateListener(new GridItemListener(
                0,
                this));

        // The progress bar is visible from the start, before any uiState emission has been
        // observed.
        progressBar.setVisibility(View.VISIBLE);

        // The view model is constructed directly rather than through a provider, so each onCreate
        // gets a new instance built from the same values as the repository.
        CategoryDetailViewModel detailVm = new CategoryDetailViewModel(getApplication(), categoryName, packageName, categoryId);

        Scheduler mainThread = AndroidSchedulers.mainThread();
        if (mainThread == null) {
            throw new NullPointerException("scheduler == null");
        }
        // observeOn hands emissions to the Android main thread, where view updates must run.
        Flowable observed = detailVm.uiState.observeOn(mainThread);
        Disposable observer = observed.subscribe(
                new CategoryDetailCallback(this, 1),  // onSuccess
                new CategoryDetailCallback(this, 2)   // onError
        );
        disposables.add(observer);

        subscription = new TemplateEditorHelper(this);

    }

    @Override
    public void onDestroy() {
        // The helper is cancelled before super.onDestroy; Rx disposal and request cancellation
        // follow afterwards.
        if (subscription != null) {
            subscription.cancel();
        }
        super.onDestroy();
        disposables.dispose();
        if (repository != null) {
            // Cancels in-flight requests on the shared Volley queue tagged "CategoryDetailRepo",
            // so their responses are not delivered once this screen is gone.
            MyVolley.getInstance(repository.context).getRequestQueue().cancelAll("CategoryDetailRepo");
            repository.posters.clear();
            // Clears the posters and resets the loaded flag, leaving the repository with no cached
            // result.
            repository.loaded = false;
        }
    }
}
