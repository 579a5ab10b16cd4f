package com.talnedor.birthdayinvitation.ads;

import android.app.Activity;
import android.util.Log;

import app.ui.UiUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Central gate for premium-aware, single-ad-at-a-time interstitial usage.
 * 
 * - AtomicBoolean guarantees the continue callback runs only once
 * - Only one interstitial is shown at a time
 */
public final class AdGate {

    private static final String TAG = "AdGate";
    
    private static final boolean ADS_DISABLED_OPT_IN = false;
    
    public static final boolean ADS_DISABLED_FOR_TESTING = ADS_DISABLED_OPT_IN;

    private AdGate() {}

    // Runs the action at most once per guard
    public static void runOnce(AtomicBoolean once,
                               Runnable action) {
        // compareAndSet lets only the first caller through, even across threads. The guard stays
        // set if the action throws, and the exception is logged and rethrown.
        if (!once.compareAndSet(false, true)) {
            return;
        }
        try {
            action.run();
        }
         catch (Throwable t) {
            Log.e(TAG, "Continuation failed", t);
            throw t;
        }}
    // === Single-ad-at-a-time global lock ===
    private static volatile boolean sShowing = false;
    /**
     * Quick check if an interstitial is being shown.
     */
    public static boolean isInterstitialShowing() {
        return sShowing;
    }
    /**
     * True if this user must NOT see any interstitials.
     */
    public static boolean isPremium(Activity activity) {
        // A failed check counts as not premium, so ads may still show.
        try {
            return UiUtils.refreshAdFreeState(activity);
        } catch (Throwable _igonored) {
            return false;
        }
    }

    /*
     * Returns whether the user actually did work on the screen.
     */
    public static boolean userDidMeaningfulWork(boolean didWork) {
        return didWork;
    }

    /**
     * Shows an interstitial at a transition when the action frequency and the
     * minimum interval allow it; onContinue always runs exactly once.
     */
    public static void showInterstitialAtTransition(Activity activity,
                                                    String trigger,
                                                    int overrideFrequency,
                                                    Runnable onContinue) {
        // Every path below runs onContinue exactly once through this wrapper.
        final AtomicBoolean callbackInvoked = new AtomicBoolean(false);
        Runnable safeCallback = () -> runOnce(callbackInvoked, onContinue);

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            safeCallback.run();
            return;
        }

        // Terminal check
        if (isPremium(activity) || AdManager.getInstance().isAdsDisabled(activity)) {
            safeCallback.run();
            return;
        }

        // If an interstitial is already currently showing, don't trigger another one
        if (sShowing) {
            safeCallback.run();
            return;
        }

        // export_complete always uses frequency 1. Otherwise a non-positive override falls back to
        // AdManager's frequency.
        if ("export_complete".equalsIgnoreCase(trigger)){overrideFrequency = 1;}
        else {overrideFrequency = overrideFrequency > 0 ? overrideFrequency : AdManager.getInstance().getAdFrequency(activity);}
        // Only calls that pass the checks above are counted. With last = 10,000, interval = 30,000
        // and now = 25,000, the call continues without an ad.
        int allowedAction = AdManager.getInstance().incrementActionCount();
        long now = System.currentTimeMillis();
        long last = AdManager.getInstance().getLastInterstitialShowTime();
        long interval = AdManager.getInstance().getMinIntervalMs(activity);
        boolean frequencyOk = allowedAction >= overrideFrequency;
        boolean intervalOk = (now - last) >= interval;
        if (!frequencyOk) {safeCallback.run();return;}
        if (!intervalOk) {safeCallback.run();return;}
        if (AdManager.getInstance().isInterstitialLoaded()) {
            // Mark as "showing" before actually calling the showInterstitialAd

            sShowing = true;
            // The count is reset before showing, and onContinue waits for the close callback. That
            // callback clears sShowing first, so the continuation may show another ad.
            AdManager.getInstance().resetActionCount();
            AdManager.getInstance().showInterstitialAd(activity, true, () -> onInterstitialClosed(safeCallback));
        }
        else {
            // When no ad is loaded, a load is requested and the flow continues now. The count is
            // not reset, so the next call tries again.
            AdManager.getInstance().loadInterstitialAd(activity);
            safeCallback.run();
        }
    }

    /*
     * Variant without a frequency override.
     */
    public static void showInterstitialAtTransition(Activity activity,
                                                    String trigger,
                                                    Runnable onContinue) {
        showInterstitialAtTransition(activity, trigger, 0, onContinue);
    }

    /*
     * Keep the close callback logic in one place to ensure sShowing always resets.
     */
    private static void onInterstitialClosed(Runnable continueTask) {sShowing = false;continueTask.run();}


    public static void setShowing(boolean isShowing){sShowing = isShowing;}
}
