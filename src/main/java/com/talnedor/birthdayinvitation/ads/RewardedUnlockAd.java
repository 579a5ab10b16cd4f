/*
 * Static holder for one preloaded rewarded ad that gates an unlock behind watching it. preload
 * fills sRewardedAd, with sIsLoading stopping overlapping loads, and isReady reports whether
 * showAd can unlock right away. showAd unlocks immediately for pro or ad-disabled users. Otherwise
 * it shows the cached ad and resolves the caller's callback once, on dismissal or on show failure,
 * then preloads the next ad. Every callback reaches the caller on the main thread through the
 * mainThread wrapper.
 */
package com.talnedor.birthdayinvitation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.pro.ProStatus;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.MainApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RewardedUnlockAd {

    private static final String TAG = "RewardedUnlockAd";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Cached loaded ad; it is cleared before each show so an ad is never shown twice.
     */
    private static RewardedAd sRewardedAd = null;
    private static boolean sIsLoading = false;

    public interface UnlockCallback {
        void onUnlocked();
        void onCancelled();
    }

    private RewardedUnlockAd() {}

    /**
     * For pro users any cached ad is dropped and nothing is loaded. The unit id comes from
     * rewarded_video_ad_id, then rewarded_ad, then the resource id when the value is blank or
     * contains the fixed digit string.
     */
    public static void preload() {
        Context appCtx = MainApplication.getInstance().getApplicationContext();
        if (isPro(appCtx)) {
            sRewardedAd = null;
            return;
        }
        if (sRewardedAd != null || sIsLoading) return;
        sIsLoading = true;

        PreferenceClass pref = new PreferenceClass(appCtx);
        String adUnitId = pref.getString("rewarded_video_ad_id");
        if (adUnitId == null || adUnitId.trim().isEmpty()) {

            adUnitId = pref.getString("rewarded_ad");
        }
        if (adUnitId == null || adUnitId.trim().isEmpty() || adUnitId.contains("3940256099942544")) {
            adUnitId = appCtx.getString(StringIds.rewarded_video_ad1);
        }

        RewardedAd.load(appCtx, adUnitId, new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override public void onAdLoaded(RewardedAd ad) {
                        sRewardedAd = ad;
                        sIsLoading = false;
                    }
                    @Override public void onAdFailedToLoad(LoadAdError error) {
                        sRewardedAd = null;
                        sIsLoading = false;
                        error.getMessage();
                    }
                });
    }

    /**
     * True for pro users even when no ad is cached, because showAd unlocks them without an ad.
     */
    public static boolean isReady(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) return false;
        return isPro(activity) || sRewardedAd != null;
    }

    public static void showAd(final Activity activity,
                              UnlockCallback callback) {
        final UnlockCallback cb = mainThread(callback);

        if (activity.isFinishing() || activity.isDestroyed()) {
            cb.onCancelled();
            return;
        }
        if (isPro(activity)) {
            cb.onUnlocked();
            return;
        }

        // With no cached ad, the user sees a toast, a load is started for next time, and this
        // request resolves as cancelled.
        if (sRewardedAd == null) {

            try {
                Toast.makeText(activity,
                        "Reward video isn't ready yet — please try again in a moment.",
                        Toast.LENGTH_SHORT).show();
            } catch (Throwable ignored) { }
            preload();
            cb.onCancelled();
            return;
        }

        // A one-element array lets the reward lambda mark the reward. resolved makes sure only the
        // first of dismissal or show failure calls the callback.
        final boolean[] rewardEarned = {false};
        final AtomicBoolean resolved = new AtomicBoolean(false);

        sRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override public void onAdShowedFullScreenContent() {
                AdGate.setShowing(true);
                // Records the show time with AdManager as its last interstitial show time; the
                // dismissal and failure handlers do the same.
                AdManager.getInstance().setLastInterstitialShowTime(System.currentTimeMillis());
            }
            @Override public void onAdDismissedFullScreenContent() {
                AdGate.setShowing(false);
                AdManager.getInstance().setLastInterstitialShowTime(System.currentTimeMillis());
                sRewardedAd = null;

                if (!resolved.getAndSet(true)) {
                    if (rewardEarned[0]) cb.onUnlocked();
                    else cb.onCancelled();
                }
                preload();
            }
            @Override public void onAdFailedToShowFullScreenContent(AdError error) {
                error.getMessage();
                AdGate.setShowing(false);
                AdManager.getInstance().setLastInterstitialShowTime(System.currentTimeMillis());
                sRewardedAd = null;
                if (!resolved.getAndSet(true)) cb.onCancelled();
                preload();
            }
        });

        // The cache is cleared before show, so a preload or showAd triggered meanwhile will not
        // reuse this ad.
        final RewardedAd toShow = sRewardedAd;
        sRewardedAd = null;
        toShow.show(activity, rewarded -> rewardEarned[0] = true);
    }

    /**
     * Any exception while checking counts as not pro, so the ad path is taken.
     */
    private static boolean isPro(Context ctx) {
        try {
            PreferenceClass pref = new PreferenceClass(ctx);
            if (pref.getBoolean("isAdsDisabled", false)) return true;
            return ProStatus.isPro(ctx);
        } catch (Throwable t) {
            return false;
        }
    }

    // Wraps the callback so it always runs on the main thread
    private static UnlockCallback mainThread(final UnlockCallback inner) {
        return new UnlockCallback() {
            @Override public void onUnlocked() {
                if (Looper.myLooper() == Looper.getMainLooper()) inner.onUnlocked();
                else MAIN.post(inner::onUnlocked);
            }
            @Override public void onCancelled() {
                if (Looper.myLooper() == Looper.getMainLooper()) inner.onCancelled();
                else MAIN.post(inner::onCancelled);
            }
        };
    }
}
