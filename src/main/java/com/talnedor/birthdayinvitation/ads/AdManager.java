/*
 * Keeps one process-wide holder for AdMob ads. It fills a FrameLayout with an adaptive banner and
 * keeps a single preloaded interstitial in mInterstitialAd. Ad unit ids, the ad-free flag, the
 * action frequency and the minimum show interval are read from PreferenceClass on each call, so
 * values written there by other code take effect on the next call. showInterstitialAd takes the
 * cached ad, clears the slot, shows it and starts the next load from the full-screen callbacks. A
 * failed load queues another loadInterstitialAd on the main looper with growing delays.
 */
package com.talnedor.birthdayinvitation.ads;

import app.res.StringIds;
import app.ui.UiUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnedor.birthdayinvitation.MainApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AdMob banner + interstitial ad manager.
 *
 * - Failed interstitial loads are retried with exponential backoff through a main-thread Handler
 * - isInterstitialLoading flag prevents duplicate load requests
 * - The app callback passed to showInterstitialAd runs exactly once, whether the ad shows or not
 */
public class AdManager {

    private static final String TAG = "AdManager";

    /** How many consecutive failures before giving up retrying. */
    private static final int MAX_RETRY_COUNT = 4;

    // ── Singleton ────────────────────────────────────────────────────────────
    private static volatile AdManager sInstance;

    /**
     * Double-checked locking: the volatile sInstance lets the unlocked first check see a fully
     * built instance, and the second check inside the lock stops two threads that both saw null
     * from each creating a manager.
     */
    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                if (sInstance == null) sInstance = new AdManager();
            }
        }
        return sInstance;
    }

    private AdManager() {}

    // ── Ad state ──────────────────────────────────────────────────────────────
    private volatile InterstitialAd mInterstitialAd;
    /**
     * Set just before InterstitialAd.load and cleared in both load callbacks; while it is true,
     * loadInterstitialAd returns without starting another request.
     */
    private volatile boolean isInterstitialLoading = false;
    /**
     * Wall-clock ms of the last show, failed show or dismissal. Its start value of 0 makes the
     * first interval check pass, since the current time minus 0 far exceeds any normal interval.
     */
    private volatile long lastInterstitialShowTime = 0L;
    /**
     * Callers raise this through incrementActionCount and read it back; it drops to 0 whenever an
     * interstitial appears on screen.
     */
    private final AtomicInteger actionCounter = new AtomicInteger(0);

    // ── Retry ─────────────────────────────────────────────────────────────────
    private int interstitialRetryCount = 0;
    /**
     * Bound to the main looper, so queued retries run on the UI thread whatever thread
     * scheduleRetry was called from.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the latest queued retry so cancelPendingRetry can pull it off the handler queue.
     */
    @Nullable private Runnable pendingRetryRunnable = null;

    // ── SDK init ──────────────────────────────────────────────────────────────

    public static void onInitializationComplete(@NonNull InitializationStatus status) {
        // Initialization status is not used.
    }

    /**
     * Exceptions from SDK setup are swallowed so startup carries on; the completion status goes to
     * a method that ignores it.
     */
    public void initialize(Context context) {
        try {
            MobileAds.initialize(context, AdManager::onInitializationComplete);
        } catch (Exception ignored) {}
    }

    // ── Frequency / limits ────────────────────────────────────────────────────

    public int getAdFrequency(Context context) {
        try {
            // A stored frequency below 1 is raised to 1 (0 or -3 both give 1); with no stored
            // value or any failure the result is 2.
            return Math.max(1, new PreferenceClass(context).getInt("ad_frequency", 2));
        } catch (Throwable t) { return 2; }
    }

    /**
     * Minimum interval between interstitial shows (ms). Default 20 seconds.
     */
    public long getMinIntervalMs(Context context) {
        long defaultMs = 20_000L;
        try {
            // The stored value is not clamped, so 0 or a negative value makes the interval check
            // in showInterstitialAd always pass.
            return new PreferenceClass(context).getLong("time", defaultMs);
        } catch (Throwable t) {
            return defaultMs;
        }
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public boolean isAdsDisabled(Context context) {
        try {
            PreferenceClass pref = new PreferenceClass(context);
            // The stored flag wins first; otherwise UiUtils.refreshAdFreeState decides, and any
            // exception counts as ads enabled.
            if (pref.getBoolean("isAdsDisabled", false)) return true;
            return UiUtils.refreshAdFreeState(context);
        } catch (Throwable t) {
            return false;
        }
    }

    public void resetActionCount() { actionCounter.set(0); }

    public int incrementActionCount() { return actionCounter.incrementAndGet(); }

    public int getActionCount() { return actionCounter.get(); }

    public long getLastInterstitialShowTime() { return lastInterstitialShowTime; }

    public void setLastInterstitialShowTime(long timeMs) { lastInterstitialShowTime = timeMs; }

    public boolean isInterstitialLoaded() { return mInterstitialAd != null; }

    // ── Adaptive Banner ───────────────────────────────────────────────────────

    private AdSize getAdaptiveAdSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPx = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Converts pixels to dp as the adaptive size call expects: 1080 px at density 2.75 gives
        // 392 dp, with the int cast truncating.
        int adWidth = (int) (widthPx / density);
        // Fallback width if something weird (e.g. 0)
        if (adWidth <= 0) adWidth = 320;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    // ── Banner ─────────────────────────────────────────────────────────────────

    /**
     * Loads an adaptive banner that matches the screen width into {@code frameLayout}.
     * Hides the container when ads are disabled or the banner fails to load.
     */
    public void loadBanner(Activity activity, FrameLayout frameLayout) {
        // A finishing or destroyed activity returns before the container is touched, so it keeps
        // its previous visibility and children.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (frameLayout == null) return;

        if (isAdsDisabled(activity)) {
            frameLayout.setVisibility(View.GONE);
            return;
        }

        frameLayout.setVisibility(View.VISIBLE);
        // Existing AdView children are destroyed before removal, so repeated calls leave exactly
        // one live banner in the container.
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View child = frameLayout.getChildAt(i);
            if (child instanceof AdView) ((AdView) child).destroy();
        }
        frameLayout.removeAllViews();

        // Use the stored banner id; fall back to the bundled id when it is missing or a test id.
        String bannerAdUnitId = new PreferenceClass(activity).getString("banner_ad");
        if (bannerAdUnitId == null
                || bannerAdUnitId.trim().isEmpty()
                || bannerAdUnitId.contains("3940256099942544")) {
            bannerAdUnitId = activity.getString(StringIds.banner_ad1);
        }

        AdView adView = new AdView(activity);

        // Set adaptive banner size
        AdSize adSize = getAdaptiveAdSize(activity);
        adView.setAdSize(adSize);

        adView.setAdUnitId(bannerAdUnitId);

        // Visibility follows the load result: a failure collapses the container so no empty strip
        // remains, and a success shows it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                super.onAdFailedToLoad(error);
                error.getMessage();
                frameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                frameLayout.setVisibility(View.VISIBLE);
            }
        });

        frameLayout.addView(adView);
        // The request starts only after the view is attached with its size and id set; the
        // listener above then decides visibility.
        adView.loadAd(new AdRequest.Builder().build());
    }

    // ── Interstitial ───────────────────────────────────────────────────────────

    public void loadInterstitialAd() {
        loadInterstitialAd(null);
    }

    public void loadInterstitialAd(@Nullable Context context) {
        // Falls back to the application context so the no-argument overload and scheduled retries
        // need no Activity.
        Context ctx = context != null ? context : MainApplication.getInstance().getApplicationContext();
        // Turning ads off also drops any cached interstitial, so a later show finds nothing to
        // display.
        if (isAdsDisabled(ctx)) { mInterstitialAd = null; return; }
        if (mInterstitialAd != null || isInterstitialLoading) return;
        // A direct load replaces any queued retry, so the retry cannot fire later and start a
        // second request.
        cancelPendingRetry();

        isInterstitialLoading = true;

        // Stored interstitial id; fall back to the bundled id when it is missing or a test id.
        String interstitialAdUnitId = new PreferenceClass(ctx).getString("interstitial_ad");
        if (interstitialAdUnitId == null
                || interstitialAdUnitId.trim().isEmpty()
                || interstitialAdUnitId.contains("3940256099942544")) {
            interstitialAdUnitId = ctx.getString(StringIds.interstitial_ad1);
        }
        // The callbacks capture the application context rather than the caller's, so a retry
        // queued from them does not keep an Activity reachable.
        final Context appContext = ctx.getApplicationContext();
        InterstitialAd.load(appContext, interstitialAdUnitId,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        mInterstitialAd = ad;
                        isInterstitialLoading = false;
                        // A success resets the backoff, so the next failure starts again from the
                        // shortest delay.
                        interstitialRetryCount = 0;
                        cancelPendingRetry();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        mInterstitialAd = null;
                        isInterstitialLoading = false;
                        error.getMessage();
                        error.getCode();
                        // Failure hands appContext to the retry so the delayed load runs with the
                        // same context.
                        scheduleRetry(appContext);
                    }
                });
    }

    /**
     * Shows an interstitial respecting the minimum interval, then runs {@code onContinue}.
     */
    public void showInterstitialAd(Activity activity, Runnable onContinue) {
        showInterstitialAd(activity, false, onContinue);
    }

    /**
     * General-purpose entry: set {@code ignoreInterval=true} to bypass {@link #getMinIntervalMs(Context)}.
     */
    public void showInterstitialAd(Activity activity, boolean ignoreInterval, Runnable onContinue) {
        // A fresh flag per call means whichever path reaches safeContinue first (an early exit, a
        // full-screen callback or the catch) runs onContinue, and later attempts do nothing.
        final AtomicBoolean done = new AtomicBoolean(false);
        final Runnable safeContinue = () -> runOnce(done, onContinue);

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            safeContinue.run();
            return;
        }

        if (isAdsDisabled(activity)) {
            safeContinue.run();
            return;
        }

        if (!ignoreInterval) {
            long minMs = getMinIntervalMs(activity);
            // Example: with the default 20000 ms and a show 12000 ms ago, 12000 < 20000, so no ad
            // is shown and onContinue runs at once.
            if (System.currentTimeMillis() - lastInterstitialShowTime < minMs) {
                safeContinue.run();
                return;
            }
        }

        // Prefers the activity's application context, then MainApplication's; when both are null,
        // every reload below is skipped.
        final Context appContext =
                activity.getApplicationContext() != null
                        ? activity.getApplicationContext()
                        : (MainApplication.getInstance() != null
                                ? MainApplication.getInstance().getApplicationContext()
                                : null);

        if (mInterstitialAd != null) {
            final InterstitialAd ad = mInterstitialAd;
            // Clearing the slot before showing stops a second caller from showing the same ad and
            // lets loadInterstitialAd start a new request.
            mInterstitialAd = null;

            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Once the ad is visible, the time is stamped, the action count is reset and
                    // the next ad starts loading while this one is on screen.
                    lastInterstitialShowTime = System.currentTimeMillis();
                    resetActionCount();
                    if (appContext != null) {
                        loadInterstitialAd(appContext);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Stamping again on dismissal makes the interval count from when the user
                    // returns. The reload runs only if the load started in
                    // onAdShowedFullScreenContent has neither finished nor is still pending.
                    lastInterstitialShowTime = System.currentTimeMillis();
                    safeContinue.run();
                    if (mInterstitialAd == null && !isInterstitialLoading && appContext != null) {
                        loadInterstitialAd(appContext);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                    error.getMessage();
                    // A failed show also stamps the time, so the next attempt waits a full
                    // interval.
                    lastInterstitialShowTime = System.currentTimeMillis();
                    safeContinue.run();
                    if (mInterstitialAd == null && !isInterstitialLoading && appContext != null) {
                        loadInterstitialAd(appContext);
                    }
                }
            });

            try {
                ad.show(activity);
                return;
            } catch (Throwable t) {
                safeContinue.run();
                if (appContext != null) {
                    loadInterstitialAd(appContext);
                }
                return;
            }
        }

        // Reached only when no ad was ready: the user continues immediately and a load is
        // requested for the next call.
        safeContinue.run();
        if (appContext != null) {
            loadInterstitialAd(appContext);
        }
    }

    /**
     * compareAndSet lets only the first caller run r; exceptions from r are swallowed so the SDK
     * callbacks that call this keep running.
     */
    public static void runOnce(AtomicBoolean done, Runnable r) {
        if (done.compareAndSet(false, true)) {
            try { r.run(); } catch (Throwable ignored) {}
        }
    }

    // ── Retry ─────────────────────────────────────────────────────────────────

    public static void runScheduledRetry(AdManager manager, Context ctx) {
        // The runnable has already left the handler queue, so the reference is cleared first;
        // cancelPendingRetry inside loadInterstitialAd then finds nothing to remove.
        manager.pendingRetryRunnable = null;
        manager.loadInterstitialAd(ctx);
    }

    private synchronized void cancelPendingRetry() {
        if (pendingRetryRunnable != null) {
            retryHandler.removeCallbacks(pendingRetryRunnable);
            pendingRetryRunnable = null;
        }
    }

    private synchronized void scheduleRetry(Context ctx) {
        cancelPendingRetry();
        // The delay is 1500 * 2^count after the increment: 3000, 6000, 12000 and 24000 ms for
        // retries 1 to 4. After the fourth failed retry no further retry is queued and the counter
        // resets, so the next explicit load starts a fresh cycle.
        if (interstitialRetryCount < MAX_RETRY_COUNT) {
            interstitialRetryCount++;
            long delay = (long) (1500L * Math.pow(2, interstitialRetryCount));
            pendingRetryRunnable = () -> runScheduledRetry(this, ctx);
            retryHandler.postDelayed(pendingRetryRunnable, delay);
        } else {
            interstitialRetryCount = 0; // Ready for next trigger
        }
    }

}
