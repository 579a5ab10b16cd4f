/*
 * Counts started activities to notice when the app returns to the foreground, and then shows the
 * held app-open ad or starts loading one. Dismissing the ad, or failing to show it, clears it and
 * loads the next one. isLoading, appOpenAd and isShowing together allow at most one load, one held
 * ad and one show at a time.
 */
package com.talnedor.birthdayinvitation.ads;

import app.res.StringIds;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ad: loaded once the app is up, shown when the app comes back to the foreground.
 * Nothing is loaded or shown while ads are disabled.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private AppOpenAd appOpenAd;
    /**
     * Set before a load starts and cleared in both load callbacks, so loads never overlap.
     */
    private boolean isLoading = false;
    private boolean isShowing = false;
    /**
     * Activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedActivities = 0;
    /**
     * Whether the last stopped activity was stopped for a configuration change such as rotation.
     */
    private boolean changingConfigurations = false;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    private void loadAd() {
        if (isLoading || appOpenAd != null || AdManager.getInstance().isAdsDisabled(application)) return;
        isLoading = true;
        // Remote Config stores the id as "app_open"; the bundled id is the fallback.
        String adUnitId = new PreferenceClass(application).getString("app_open");
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            adUnitId = application.getString(StringIds.app_open_ad1);
        }
        AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        isLoading = false;
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        if (isShowing) return;
        // With no ad held, or with ads disabled, this only tries to load, and loadAd returns early
        // while ads are disabled.
        if (appOpenAd == null || AdManager.getInstance().isAdsDisabled(activity)) {
            loadAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // An app-open ad is shown once, so it is dropped here and a fresh one is
                // requested.
                appOpenAd = null;
                isShowing = false;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                appOpenAd = null;
                isShowing = false;
                loadAd();
            }
        });
        // Set before show, so any call made during the show returns at the isShowing check until a
        // callback clears it.
        isShowing = true;
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The first started activity means the app came to the foreground.
        if (startedActivities++ == 0 && !changingConfigurations) showAdIfAvailable(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // On rotation the old activity stops with this set to true and the count drops from 1 to
        // 0. The new activity's start then raises the count to 1 but skips the ad.
        changingConfigurations = activity.isChangingConfigurations();
        // The guard keeps the count from going negative.
        if (startedActivities > 0) startedActivities--;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {}
}
