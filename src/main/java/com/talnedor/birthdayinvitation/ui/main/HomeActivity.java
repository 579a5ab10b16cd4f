/*
 * Main screen that hosts the bottom-navigation tabs. onCreate sets the orientation, starts an
 * in-app update check, asks for the notification permission, counts a rate-dialog session and
 * wires the toolbar buttons, navigation, back stack and back-press handlers to helper listeners
 * that receive this activity. On a fresh start it selects the featured tab. showFragment switches
 * tabs by hiding and showing fragments in a single container, tracked in currentFragment.
 * refreshBannerAd shows or hides the banner based on the ad-free state and runs on create and on
 * every resume, along with a second update check.
 */
package com.talnedor.birthdayinvitation.ui.main;

import app.ui.UiUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.editor.EditorBackCallback;
import com.talnedor.birthdayinvitation.inapp.RateDialogHelper;
import com.talnedor.birthdayinvitation.onboarding.CategoryTabFragment;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.talnedor.birthdayinvitation.ui.create.CreateFragment;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;
import com.talnedor.birthdayinvitation.ui.home.HomeFragment;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import insets.InsetsListener;

import navigation.HomeBackStackListener;
import navigation.HomeClickListener;
import navigation.HomeItemSelectedListener;


import app.res.ViewIds;
import app.res.LayoutIds;

import app.svg.AppUpdateHolder;
import app.svg.DialogUtils;
import app.svg.UpdateSuccessListener;

import app.colorpicker.PreferenceStore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

import app.config.ApiConfig;

public class HomeActivity extends BaseEdgeToEdgeActivity {

    public BottomNavigationView bottomNavigation;
    /**
     * The tab now on screen. showFragment reads it to hide the old tab, replaces it with the
     * target, and returns early when the target is already current.
     */
    public Fragment currentFragment;

    public ProjectsFragment projectsFragment;
    public EventsFragment    eventsFragment;
    public HomeFragment      homeFragment;
    public CategoryTabFragment categoryFragment;
    public CreateFragment      createFragment;

    /**
     * Created in onCreate. onResume checks it for null before running its own update check.
     */
    public AppUpdateHolder appUpdateHelper;


    /**
     * Looked up lazily on the first refreshBannerAd call and then cached. It stays null if the
     * layout has no such view, which makes refreshBannerAd do nothing.
     */
    public FrameLayout bannerContainer;
    public View bannerAdLayout;

    @Override
    public final void attachBaseContext(Context base) {
        // Gives the framework a context wrapped by ApiConfig, so everything this activity resolves
        // through its base context goes through that wrapper.
        super.attachBaseContext(ApiConfig.wrapContext(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Lock to portrait on phones; allow rotation on tablets
        if (!DialogUtils.isTablet(this)) {
            // Requested before super.onCreate and before the layout is inflated.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_home);

        View root = findViewById(ViewIds.rootParentView);
        View root_toolbar = findViewById(ViewIds.toolbarParentView);

        ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsListener(2, root_toolbar));
        appUpdateHelper = new AppUpdateHolder(this);
        // Any Throwable raised while starting the update check is swallowed so startup continues.
        // Failures that happen asynchronously go to the failure listener instead.
        try {
            Task appUpdateInfo = appUpdateHelper.appUpdateManager.getAppUpdateInfo();
            UpdateSuccessListener updateInfoListener = new UpdateSuccessListener(appUpdateHelper, 1);
            Executor mainExecutor = TaskExecutors.MAIN_THREAD;
            // Both listeners run on the main thread executor, so their callbacks may touch views.
            appUpdateInfo.addOnSuccessListener(mainExecutor, updateInfoListener);
            appUpdateInfo.addOnFailureListener(mainExecutor, new com.google.gson.internal.StatelessCallbacks(4));
        } catch (Throwable ignored) {}

        // Android 13+ (API 33): runtime notification permission
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // The request is made only while the permission is not yet granted. 4711 is the
            // request code that identifies it in the permission result callback.
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{ android.Manifest.permission.POST_NOTIFICATIONS },
                        4711);
            }
        }

        // Count a session for the rate dialog; skipped when the activity is recreated.
        if (savedInstanceState == null) {
            // Reads the stored count, with 0 when it is absent, and writes it back plus one. For
            // example, a stored 4 becomes 5, and a first launch stores 1.
            PreferenceStore store = new RateDialogHelper(this).prefs;
            store.putIntPref("rate_dialog_current_active_session",
                    store.prefs.getInt("rate_dialog_current_active_session", 0) + 1);
        }

        bottomNavigation = findViewById(ViewIds.bottomNavigationView);
        // A null tint list keeps each menu icon's own colours instead of tinting them with the
        // view's colour.
        bottomNavigation.setItemIconTintList(null);

        findViewById(ViewIds.btnSetting).setOnClickListener(new HomeClickListener(this, 0));

        findViewById(ViewIds.btnSearch).setOnClickListener(new HomeClickListener(this, 1));

        LottieAnimationView btnPro = findViewById(ViewIds.btnPro);
        btnPro.setOnClickListener(new HomeClickListener(this, 2));

        // This must be registered before the selection below, because selecting an item
        // programmatically fires this listener.
        bottomNavigation.setOnItemSelectedListener(new HomeItemSelectedListener(this));

        FragmentManager fragmentManager = getSupportFragmentManager();
        HomeBackStackListener backStackListener = new HomeBackStackListener(this);
        fragmentManager.addOnBackStackChangedListener(backStackListener);

        // Registered with this activity as lifecycle owner, so the callback is removed
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new EditorBackCallback(6, this));

        if (savedInstanceState == null) {
            // On recreation the fragment manager and the navigation view restore their own state,
            // so the tab is selected only on a fresh start.
            bottomNavigation.setSelectedItemId(ViewIds.onb_home_featured);
        }

        refreshBannerAd();
    }

    public final void openTemplatePreview(PosterThumbFull template, int position) {
        // Skips the launch while the activity is finishing or destroyed. TemplatePreviewActivity
        // reads "template" back as a Parcelable and closes itself if it is missing.
        if (isFinishing() || isDestroyed()) return;
        Intent intent = new Intent(this, TemplatePreviewActivity.class);
        intent.putExtra("template", template);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    public final void refreshBannerAd() {
        if (bannerContainer == null) {
            bannerContainer = findViewById(ViewIds.homeBannerContainer);
            bannerAdLayout  = findViewById(ViewIds.homeBannerAdLayout);
        }
        // Without a container in the layout, there is nowhere to place a banner.
        if (bannerContainer == null) return;

        // When this returns true, both banner views are hidden and no ad is requested. Otherwise
        // both are shown and a new banner load starts into the container on every call.
        boolean isAdFreePurchased = UiUtils.refreshAdFreeState(this);
        if (isAdFreePurchased) {
            bannerContainer.setVisibility(View.GONE);
            if (bannerAdLayout != null) bannerAdLayout.setVisibility(View.GONE);
        } else {
            if (bannerAdLayout != null) bannerAdLayout.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.VISIBLE);
            AdManager.getInstance().loadBanner(this, bannerContainer);
        }
    }

    /** Swap fragment: pop any back-stack entry, then swap the current tab for the target. */
    public final void showFragment(Fragment target, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // Pop back-stack to ensure we're always at tab root when switching tabs
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (currentFragment == target) return;
        FragmentTransaction tx = fm.beginTransaction();
        if (currentFragment != null && currentFragment.isAdded()) {
            // The old tab is only hidden, so it keeps its view. Capping it at STARTED makes it
            // leave the resumed state while the new tab is raised to RESUMED.
            tx.hide(currentFragment);
            tx.setMaxLifecycle(currentFragment, Lifecycle.State.STARTED);
        }
        // The target is added on first use under the given tag; after that it is only shown again.
        if (!target.isAdded()) {
            tx.add(ViewIds.fragmentMainContainer, target, tag);
        } else {
            tx.show(target);
        }
        tx.setMaxLifecycle(target, Lifecycle.State.RESUMED);
        currentFragment = target;
        // This commit is allowed even after the state has been saved, but a change committed then
        // is not kept in the saved state.
        tx.commitAllowingStateLoss();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-checks the ad-free state on each resume, so a change since the last check shows or
        // hides the banner.
        refreshBannerAd();
        if (appUpdateHelper != null) {
            try {
                // Unlike onCreate, no failure listener is attached here, and exceptions thrown
                // while starting the check are swallowed.
                Task appUpdateInfo = appUpdateHelper.appUpdateManager.getAppUpdateInfo();
                UpdateSuccessListener updateInfoListener = new UpdateSuccessListener(appUpdateHelper, 0);
                appUpdateInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD, updateInfoListener);
            } catch (Throwable ignored) {}
        }
    }
}
