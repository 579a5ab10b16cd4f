package com.talnedor.birthdayinvitation;

import analytics.Analytics;

import app.evlenia.TemplateRepository;
import app.config.ApiConfig;
import app.res.ActivityAction;
import app.res.AppInitTask;
import app.startup.TransportComponentProvider;
import app.svg.DirectoryCache;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.i0_2;

import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.ads.AdRemoteConfigManager;
import com.talnedor.birthdayinvitation.ads.AppOpenManager;
import com.talnedor.birthdayinvitation.ads.PreferenceClass;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.inapp.StartupTaskRunnable;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.zenmetor.networklibrary.MyVolley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * instance is set in onCreate, so getInstance returns null before that.
 */
public class MainApplication extends Application {
    public static MainApplication instance;

    // Implemented in the native "keys" library.
    public native String getSsh();
    
    public native String getOrigin();
    
    public native String  getKvsKey();
    
    public native String getRemoveBgUrl();

    /**
     * Templates data loaded from native
     */
    public native String getTemplatesData();

    static {
        // 🕒 Timestamp: Before loading the library
        SystemClock.uptimeMillis();

        // Runs once when the class loads, before any native getter can be called. If the library
        // is missing, loading this class fails.
        System.loadLibrary("keys");

        // 🕒 Timestamp: After the library is loaded
        SystemClock.uptimeMillis();
    }

    public ThreadPoolExecutor primaryExecutor;
    public ThreadPoolExecutor secondaryExecutor;

    public static synchronized MainApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // 🕒 Timestamp: Before anything else in the application
        SystemClock.uptimeMillis();

        super.attachBaseContext(ApiConfig.wrapContext(base));
    }


    /**
     * The primary pool keeps two threads for DirectoryCache's lookups, one of which may wait on
     * another. The secondary pool, with no core threads and an unbounded queue, starts one thread
     * and never grows past it, so its tasks run one at a time in submission order. A failure is
     * swallowed, and fields not yet assigned keep their previous value.
     */
    public void createExecutors() {
        try {
            primaryExecutor = new ThreadPoolExecutor(2, 2,
                    5L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ActivityAction(0));

            secondaryExecutor = new ThreadPoolExecutor(0, 2,
                    5L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ActivityAction(1));
        } catch (Exception e) {
        }
    }

    /**
     * Pools are rebuilt when missing or shut down. If rebuilding fails, the action is silently
     * dropped.
     */
    public void runInBackground(Runnable action) {
        if (secondaryExecutor == null || secondaryExecutor.isShutdown()) {
            createExecutors();
        }
        if (secondaryExecutor != null) {
            secondaryExecutor.execute(action);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so queued tasks and the getInstance call below see this object.
        instance = this;

        // Initialize Executors
        createExecutors();
        // From here on DirectoryCache's lookups no longer wait for the app to start.
        DirectoryCache.ready.set(true);
        DirectoryCache.readyLatch.countDown();

        // Core Stability
        try {
            RxJavaPlugins.setErrorHandler(new TransportComponentProvider(28)::accept);
        } catch (Throwable ignored) {}

        Context context = getApplicationContext();
        
        try {
            Analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        } catch (Throwable ignored) {}

        // OneSignal Initialization
        OneSignal.getDebug().setLogLevel(LogLevel.NONE);
        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID");

        // Initialize priority network service
        MyVolley.getInstance(getApplicationContext());

        // Background Tasks
        runInBackground(new StartupTaskRunnable(2));
        // These all queue on secondaryExecutor and so run in this order; BillingManager is created
        // on the calling thread in between.
        runInBackground(new AppInitTask(this, 0));
        runInBackground(new AppInitTask(this, 1));
        runInBackground(new AppInitTask(this, 2));
        runInBackground(new AppInitTask(this, 3));
        runInBackground(new AppInitTask(this, 4));
        BillingManager.getInstance(getApplicationContext());
        runInBackground(new AppInitTask(this, 5));

        // Ad Initializing & Managers
        PreferenceClass.init(this);

        try {
            boolean isPremium = SessionManager.getInstance(this).isAdFreePurchased();
            // Stored before AdManager is initialized. If reading the purchase state fails, the
            // stored value stays as it was.
            PreferenceClass.getInstance().putBoolean("isAdsDisabled", isPremium);
        } catch (Throwable ignored) {}

        AdManager.getInstance().initialize(this);
        
        // Initialize App Open Manager
        new AppOpenManager(this);

        // Initialize Remote Config
        AdRemoteConfigManager.getInstance(this).fetchAndActivate(new com.google.gson.internal.StatelessCallbacks(3));

        // Core Repositories
        runInBackground(new AppInitTask(this, 6));
        // Double-checked creation of the app.evlenia TemplateRepository singleton; its load is queued
        // only if not already loaded.
        if (TemplateRepository.instance == null) {
            synchronized (TemplateRepository.class) {
                if (TemplateRepository.instance == null) {
                    TemplateRepository.instance =
                            new TemplateRepository(getApplicationContext());
                }
            }
        }
        TemplateRepository repository =
                TemplateRepository.instance;
        if (!repository.loaded.get()) {
            getInstance().runInBackground(new i0_2(6, repository));
        }
        // This is the separate app.poster.TemplateRepository.
        app.poster.TemplateRepository.getInstance(this).scheduleLoad();
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this shutdown does not run
        // there.
        super.onTerminate();
        if (primaryExecutor != null) {
            primaryExecutor.shutdown();
        }
        if (secondaryExecutor != null) {
            secondaryExecutor.shutdown();
        }
    }
}
