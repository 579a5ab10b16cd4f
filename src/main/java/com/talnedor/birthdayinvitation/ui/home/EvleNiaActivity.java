/*
 * Shows the template pages for one category. onCreate reads the "title" and "package" extras, sets
 * up the toolbar and switches to shimmer placeholders. It then asks EvleNiaRepository to load
 * categories for the package and passes it a CallbackDispatcher bound to this activity. The static
 * showContent undoes the placeholder state through the public view fields. loadingController is
 * created in onCreate, dismissed on each resume and cancelled in onDestroy.
 */
package com.talnedor.birthdayinvitation.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import app.callbacks.CallbackDispatcher;
import app.evlenia.EvleNiaRepository;
import app.invitation.TemplateEditorHelper;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.EditorBackCallback;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Template browser for a single category.
 * Receives "title" (display name) and "package" (value) from the intent extras.
 */
public class EvleNiaActivity extends BaseEdgeToEdgeActivity {
    public static final int DEFAULT_FLAGS = 0;
    // UI Components
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public ProgressBar progressBar;
    public String title;
    public String packageName;
    public TemplateEditorHelper loadingController;

    public Toolbar toolbar;
    public android.widget.ImageView proImage;

    public View contentShimmerOverlay;
    public View tabShimmerOverlay;
    public ShimmerFrameLayout contentShimmer;
    public ShimmerFrameLayout tabShimmer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_category_browser);
        applyWindowInsets(ViewIds.main);

        getOnBackPressedDispatcher().addCallback(this, new EditorBackCallback(4, this));
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        packageName = intent.getStringExtra("package");

        // With no package there is nothing to load, so the activity closes. Returning here skips
        // every findViewById call, so the view fields and loadingController stay null, and
        // onResume and onDestroy check for that.
        if (packageName == null) {
            finish();
            return;
        }

        toolbar = findViewById(ViewIds.toolbar);
        proImage = findViewById(ViewIds.img_pro);
        tabLayout = findViewById(ViewIds.tab_layout);
        viewPager = findViewById(ViewIds.view_pager);
        progressBar = findViewById(ViewIds.progress_bar);
        contentShimmerOverlay = findViewById(ViewIds.content_shimmer_overlay);
        contentShimmer = findViewById(ViewIds.shimmer_container);
        tabShimmerOverlay = findViewById(ViewIds.tab_shimmer_overlay);
        tabShimmer = findViewById(ViewIds.shimmer_tab_container);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title != null ? title : "Templates");
        }
        proImage.setOnClickListener(new SwitchClickListener(
                14,
                this
        ));

        loadingController = new TemplateEditorHelper(this);

        // The placeholder state is set before the request starts, so a result that arrives later
        // finds the shimmers in place and can replace them.
        showLoadingState();
        new EvleNiaRepository(this).loadCategories(packageName,
                new CallbackDispatcher(8, this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow goes through the back dispatcher, so it follows the same path as
        // the system back action, including the callback registered in onCreate.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the pager and tabs INVISIBLE rather than GONE, so they keep their layout size under
     * the overlays. It then starts both shimmers. The progress bar stays hidden because the
     * shimmers take its place.
     */
    private void showLoadingState(){
        if (progressBar != null) progressBar.setVisibility(View.GONE);

        if (viewPager != null) viewPager.setVisibility(View.INVISIBLE);
        if (tabLayout != null) tabLayout.setVisibility(View.INVISIBLE);

        if (contentShimmerOverlay != null) contentShimmerOverlay.setVisibility(View.VISIBLE);
        if (contentShimmer != null) contentShimmer.startShimmer();

        if (tabShimmerOverlay != null) tabShimmerOverlay.setVisibility(View.VISIBLE);
        if (tabShimmer != null) tabShimmer.startShimmer();
    }

    /**
     * Reverses showLoadingState: the pager and tabs become visible, both shimmers stop, and their
     * overlays become GONE. Each view is null-checked, so nothing fails for an activity that
     * finished before it found its views.
     */
    public static void showContent(EvleNiaActivity evleNiaActivity) {
        if (evleNiaActivity.progressBar != null) evleNiaActivity.progressBar.setVisibility(View.GONE);

        if (evleNiaActivity.viewPager != null)evleNiaActivity.viewPager.setVisibility(View.VISIBLE);
        if (evleNiaActivity.tabLayout != null)evleNiaActivity.tabLayout.setVisibility(View.VISIBLE);

        if (evleNiaActivity.contentShimmer != null)evleNiaActivity.contentShimmer.stopShimmer();
        if (evleNiaActivity.contentShimmerOverlay != null)evleNiaActivity.contentShimmerOverlay.setVisibility(View.GONE);

        if (evleNiaActivity.tabShimmer != null)evleNiaActivity.tabShimmer.stopShimmer();
        if (evleNiaActivity.tabShimmerOverlay != null)evleNiaActivity.tabShimmerOverlay.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any Throwable from dismissLoading is swallowed, so resuming the activity never fails
        // because of it.
        try {
            if (loadingController != null) {
                loadingController.dismissLoading();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The shimmers are stopped and the loading controller is cancelled as the activity goes
        // away. All three can still be null if onCreate returned early.
        if (contentShimmer != null) contentShimmer.stopShimmer();
        if (tabShimmer != null) tabShimmer.stopShimmer();
        if (loadingController != null) {
            loadingController.cancel();
        }
    }
}
