package com.talnedor.birthdayinvitation.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.talnedor.birthdayinvitation.MainApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches ad-related config values from Firebase Remote Config and applies them to
 * {@link AdManager} and {@link PreferenceClass}.
 *
 * <h3>Debug vs release</h3>
 * <ul>
 *   <li>Debug: return the bundled test IDs from the defaults.</li>
 *   <li>Release: return what Firebase serves. If the value is blank or a test ID, return the
 *       bundled live ID instead.</li>
 * </ul>
 *
 * <h3>Known Remote Config parameters</h3>
 * <ul>
 *   <li>{@code ads_enabled}          – (bool) Master kill switch</li>
 *   <li>{@code banner_ad}            – (string) AdMob banner ID</li>
 *   <li>{@code native_ad}            – (string) AdMob native ID</li>
 *   <li>{@code interstitial_ad}      – (string) AdMob interstitial ID</li>
 *   <li>{@code rewarded_video_ad_id} – (string) AdMob rewarded video ID</li>
 *   <li>{@code ad_frequency}         – (int)    How many actions/events between interstitials</li>
 *   <li>{@code time}                 – (long)   Min milliseconds between interstitial shows</li>
 *   <li>{@code auto_bg_remover_enabled} – (bool) Automatic BG Remover API toggle</li>
 * </ul>
 */
public final class AdRemoteConfigManager {

    private static final String TAG = "AdRemoteConfig";

    // ── Remote Config keys ────────────────────────────────────────────────────
    public static final String KEY_ADS_ENABLED          = "ads_enabled";
    public static final String KEY_BANNER_AD             = "banner_ad";
    public static final String KEY_NATIVE_AD             = "native_ad";
    public static final String KEY_INTERSTITIAL_AD       = "interstitial_ad";
    public static final String KEY_REWARDED_AD_ID        = "rewarded_video_ad_id";
    public static final String KEY_AD_FREQUENCY          = "ad_frequency";
    public static final String KEY_TIME_MS = "time";
    public static final String KEY_AUTO_BG_REMOVER_ENABLED = "auto_bg_remover_enabled";
    public static final String KEY_APP_OPEN_AD           = "app_open";

    // ── SharedPrefs cache (written on each successful activate) ───────────────
    private static final String PREFS_NAME = "ad_remote_config_cache";

    private final FirebaseRemoteConfig remoteConfig;

    private final Context appContext;
    private final Map<String, Object> defaultsSnapshot;

    /** True after at least one successful fetch+activate. */
    private final AtomicBoolean hasActivatedOnce = new AtomicBoolean(false);

    /** Debounce: fetchAndActivate() is a no-op while a request is in flight. */
    private final AtomicBoolean fetchInProgress  = new AtomicBoolean(false);

    @Nullable private static volatile AdRemoteConfigManager sInstance;

    // ── Constructor ───────────────────────────────────────────────────────────

    private AdRemoteConfigManager(Context context) {
        // Only the application context is kept, so the singleton does not retain the first
        // caller's Activity.
        appContext = context.getApplicationContext();

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Use 0 seconds for debug (re-fetches on every call), 4 hours for release.
        long fetchIntervalSeconds = isDebugBuild() ? 0L : 4 * 60 * 60L;

        // Set fetch interval before we fetch anything.
        // 4 * 60 * 60 = 14400 seconds in release, 0 in debug.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchIntervalSeconds)
                .build());

        defaultsSnapshot = buildDefaults(context);

        // Every default is passed as a string: byte arrays via new String, everything else via
        // toString. For example, 20_000L becomes "20000" and true becomes "true".
        Map<String, String> stringDefaultsForSdk = new HashMap<>();
        for (Map.Entry<String, Object> e : defaultsSnapshot.entrySet()) {
            Object v = e.getValue();
            if (v instanceof byte[]) {
                stringDefaultsForSdk.put(e.getKey(), new String((byte[]) v));
            } else {
                stringDefaultsForSdk.put(e.getKey(), v.toString());
            }
        }
        remoteConfig.setDefaultsAsync(new HashMap<String, Object>(stringDefaultsForSdk));
    }

    @NonNull
    public static AdRemoteConfigManager getInstance(@NonNull Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (sInstance == null) {
            synchronized (AdRemoteConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new AdRemoteConfigManager(context);
                }
            }
        }
        return sInstance;
    }

    // ── Fetch ─────────────────────────────────────────────────────────────────

    /**
     * Triggers a Firebase fetch-and-activate.
     *
     * <p>Safe to call multiple times — calls made while a fetch is in flight are ignored.
     *
     * @param callback Called after the attempt with {@link #isAdsEnabled()}; not called for an
     *                 ignored call. On failure the manager still applies the active and default values.
     */
    public void fetchAndActivate(@Nullable OnConfigReadyListener callback) {
        // The flag is cleared in handleFetchResult. An ignored call never invokes its callback, so
        // a caller must not wait on it.
        if (fetchInProgress.getAndSet(true)) {
            // Debounce: a fetch is already in flight.
            return;
        }

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> handleFetchResult(callback, task));
    }

    /**
     * Blocking variant — call ONLY from a background thread.
     *
     * @param timeoutMs Maximum milliseconds to wait before giving up.
     * @return whether ads are enabled after the attempt; {@code true} when it did not finish in time.
     */
    public boolean fetchAndActivateBlocking(long timeoutMs) {
        final CountDownLatch latch = new CountDownLatch(1);
        // Starts as true so a timeout or interrupt reports ads as enabled.
        final boolean[] adsEnabled = {true};

        // If another fetch is already in flight, this callback is never invoked. The wait then
        // runs the full timeout and returns the initial true.
        fetchAndActivate(result -> handleConfigReady(adsEnabled, latch, result));

        try {
            // The wait is capped at timeoutMs.
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            // Restores the interrupt flag. The current value is still returned, which is true
            // unless the callback has run.
            Thread.currentThread().interrupt();
        }
        return adsEnabled[0];
    }

    // ── ID Getters — never return demo IDs in release builds ─────────────────

    @NonNull
    public String getBannerAdId()        { return adUnitId(KEY_BANNER_AD); }

    @NonNull
    public String getNativeAdId()        { return adUnitId(KEY_NATIVE_AD); }

    @NonNull
    public String getInterstitialAdId()  { return adUnitId(KEY_INTERSTITIAL_AD); }

    @NonNull
    public String getRewardedAdId()      { return adUnitId(KEY_REWARDED_AD_ID); }

    @NonNull
    public String getAppOpenAdId()       { return adUnitId(KEY_APP_OPEN_AD); }
    
    public boolean isAdsEnabled()        { return remoteConfig.getBoolean(KEY_ADS_ENABLED); }
  
    public boolean isAutoBgRemoverEnabled() {
        return remoteConfig.getBoolean(KEY_AUTO_BG_REMOVER_ENABLED);
    }
 
    public int getAdFrequency() {
        // Active config first, then the defaults, else 0. A stored 0 still wins over the
        // defaults here, and then maps to 2 below.
        long value = remoteConfig.getLong(KEY_AD_FREQUENCY);

        // Missing or non-positive values give 2, so 0 and -5 both give 2, while 3 gives 3.
        return value > 0L ? (int) value : 2; // Default to 2 if unset or not positive
    }

    public int getAdIntervalSeconds() {
        FirebaseRemoteConfigValue rawVal = remoteConfig.getValue(KEY_TIME_MS);
        int source = rawVal.getSource();
        // Only a value of source 2 is read. Any other source returns 0, so the 20_000 default is
        // not used here.
        if (source == 2) {
            long longVal;
            if (source == 0) {
                longVal = 0L;
            } else {
                // Surrounding whitespace is tolerated. A non-numeric value throws
                // IllegalArgumentException to the caller.
                String trimmed = rawVal.asString().trim();
                try {
                    longVal = Long.valueOf(trimmed);
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("[Value: " + trimmed + "] cannot be converted to a long.", ex);
                }
            }
            // Converts milliseconds to whole seconds, e.g. 20000 gives 20 and 999 gives 0.
            // Negative values become 0.
            return (int) Math.max(0L, longVal / 1000L);
        }
        return 0; // No interval otherwise
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    /**
     * Debug builds  → return the value from defaults (test IDs).
     * Release builds → return what Firebase serves, or the bundled live ID if blank / contains a test ID.
     */
    @NonNull
    private String adUnitId(String key) {
        // In debug builds a missing resource yields "" from the snapshot rather than a live
        // fallback.
        if (isDebugBuild()) {
            Object o = defaultsSnapshot.get(key);
            return o != null ? String.valueOf(o) : "";
        }
        String value = remoteConfig.getValue(key).asString();
        // Never use a test ID in a release build.
        if (TextUtils.isEmpty(value) || value.contains("3940256099942544")) {
            return getLiveFallback(key);
        }
        return value;
    }

    /** Release safety net: instead of showing a Google test ad, fall back to the live resource string. */
    @NonNull
    private String getLiveFallback(@NonNull String key) {
        switch (key) {
            case KEY_BANNER_AD:      return getStringRes(appContext, "banner_ad1");
            case KEY_NATIVE_AD:      return getStringRes(appContext, "native_ad1");
            case KEY_INTERSTITIAL_AD: return getStringRes(appContext, "interstitial_ad1");
            case KEY_REWARDED_AD_ID: return getStringRes(appContext, "rewarded_video_ad1");
            case KEY_APP_OPEN_AD:    return getStringRes(appContext, "app_open_ad1");
            // Keys without a bundled resource fall back to "".
            default:                 return "";
        }
    }

    /**
     * Builds the defaults that are set before any fetch so getters always have a fallback value.
     * This runs once at singleton creation time.
     */
    @NonNull
    private Map<String, Object> buildDefaults(Context context) {
        // Kept in defaultsSnapshot as well as registered, because the debug ID getters read this
        // map directly.
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put(KEY_ADS_ENABLED, true);
        defaults.put(KEY_AD_FREQUENCY, 2L);
        defaults.put(KEY_TIME_MS, 20_000L);
        defaults.put(KEY_AUTO_BG_REMOVER_ENABLED, true);
        boolean debug = isDebugBuild();
        defaults.put(KEY_BANNER_AD,        getStringRes(context, debug ? "test_banner_ad1"         : "banner_ad1"));
        defaults.put(KEY_NATIVE_AD,        getStringRes(context, debug ? "test_native_ad1"         : "native_ad1"));
        defaults.put(KEY_INTERSTITIAL_AD,  getStringRes(context, debug ? "test_interstitial_ad1"   : "interstitial_ad1"));
        defaults.put(KEY_REWARDED_AD_ID,   getStringRes(context, debug ? "test_rewarded_video_ad1" : "rewarded_video_ad1"));
        defaults.put(KEY_APP_OPEN_AD,      getStringRes(context, debug ? "test_app_open_ad1"       : "app_open_ad1"));
        return defaults;
    }

    @NonNull
    private String getStringRes(Context context, String resName) {
        // getIdentifier returns 0 when no string resource of that name exists, and that case
        // yields "".
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : "";
    }

    private boolean isDebugBuild() {
        try {
            // Debuggable flag of the installed app.
            return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // If the flag cannot be read, the build is treated as release.
            return false;
        }
    }

    void handleFetchResult(@Nullable OnConfigReadyListener callback, @NonNull Task<Boolean> task) {
        // Cleared before anything else so the callback or applyToAdManager can start a new fetch.
        fetchInProgress.set(false);

        if (task.isSuccessful()) {
            boolean changed = task.getResult();
            hasActivatedOnce.set(true);
            cacheCurrentValues();
            applyToAdManager();             // Push fresh values into AdManager preferences
        } else {
            task.getException();
            // On failure, hasActivatedOnce and the cache are left unchanged, but the active and
            // default values are still pushed.
            applyToAdManager();             // Apply the values that are still active
        }

        // The callback receives whether ads are enabled, not whether the fetch succeeded.
        if (callback != null) callback.onConfigReady(isAdsEnabled());
    }

    /**
     * activated receives the ads-enabled value passed to the listener, not a success flag.
     */
    public static void handleConfigReady(boolean[] activated, CountDownLatch latch, boolean ok) {
        activated[0] = ok;
        latch.countDown();
    }

    // ── Cache ─────────────────────────────────────────────────────────────────

    /** Mirrors current Remote Config values into a SharedPreferences cache. */
    private void cacheCurrentValues() {
        MainApplication.getInstance().runInBackground(this::cacheCurrentValuesBlocking);
    }

    private void cacheCurrentValuesBlocking() {
        try {
            // Failures are ignored. This cache stores the interval in seconds under "time", while
            // PreferenceClass stores milliseconds under the same key.
            appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_ADS_ENABLED,         isAdsEnabled())
                    .putString(KEY_BANNER_AD,            getBannerAdId())
                    .putString(KEY_NATIVE_AD,            getNativeAdId())
                    .putString(KEY_INTERSTITIAL_AD,      getInterstitialAdId())
                    .putString(KEY_REWARDED_AD_ID,       getRewardedAdId())
                    .putInt(KEY_AD_FREQUENCY,            getAdFrequency())
                    .putInt(KEY_TIME_MS, getAdIntervalSeconds())
                    .putBoolean(KEY_AUTO_BG_REMOVER_ENABLED, isAutoBgRemoverEnabled())
                    .apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Pushes Remote Config values into {@link AdManager} + {@link PreferenceClass}.
     * Called after every fetch-and-activate attempt.
     */
    public void applyToAdManager() {
        PreferenceClass pref = new PreferenceClass(appContext);
        // Written on every call, so a remote switch-off takes effect even when no ID is accepted.
        pref.putBoolean("isAdsDisabled",      !isAdsEnabled());
        String bannerId = getBannerAdId();
        // In release builds only remote IDs accepted by canApplyAdId are written, so the bundled
        // fallback never overwrites a stored ID.
        if (!TextUtils.isEmpty(bannerId) && canApplyAdId(KEY_BANNER_AD)) {
            pref.putString("banner_ad", bannerId);
        }
        String nativeId = getNativeAdId();
        if (!TextUtils.isEmpty(nativeId) && canApplyAdId(KEY_NATIVE_AD)) {
            pref.putString("native_ad", nativeId);
        }
        String interstitialId = getInterstitialAdId();
        if (!TextUtils.isEmpty(interstitialId) && canApplyAdId(KEY_INTERSTITIAL_AD)) {
            pref.putString("interstitial_ad", interstitialId);
        }
        String rewardedId = getRewardedAdId();
        if (!TextUtils.isEmpty(rewardedId) && canApplyAdId(KEY_REWARDED_AD_ID)) {
            pref.putString("rewarded_video_ad_id", rewardedId);
        }
        String appOpenId = getAppOpenAdId();
        if (!TextUtils.isEmpty(appOpenId) && canApplyAdId(KEY_APP_OPEN_AD)) {
            pref.putString("app_open", appOpenId);
        }
        int intervalSeconds = getAdIntervalSeconds();
        // Written only when positive, so a missing or zero remote value keeps the stored interval.
        // Converting seconds back to milliseconds loses the remainder, e.g. 1500 ms becomes 1000
        // ms.
        if (intervalSeconds > 0) {
            pref.putLong("time", intervalSeconds * 1000L);
        }
        pref.putInt("ad_frequency",          getAdFrequency());

        AdManager am = AdManager.getInstance();
        // Returns early when ads are disabled or an interstitial is already loaded or loading.
        am.loadInterstitialAd(appContext);
        // Preload the rewarded ad.
        RewardedUnlockAd.preload();
    }

    private boolean canApplyAdId(String key) {
        if (isDebugBuild()) return true; // always allow demo IDs in dev
        // In release: only accept source-2 values that are not test IDs.
        FirebaseRemoteConfigValue handle = remoteConfig.getValue(key);
        // In release builds, values from any other source are rejected.
        if (handle.getSource() == 2) {
            String value = handle.asString();
            return !TextUtils.isEmpty(value) && !value.contains("3940256099942544");
        }
        return false;
    }

    // ── Callback interface ────────────────────────────────────────────────────

    public interface OnConfigReadyListener {
        void onConfigReady(boolean adsEnabled);
    }
}
