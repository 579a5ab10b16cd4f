/*
 * Acts as the launch screen. It installs the platform splash, finishes duplicate launcher
 * instances, shows the app version and fills a progress bar over 3 seconds while an interstitial
 * ad preloads. The 3000 ms ValueAnimator and the 3000 ms delayed ActionRunnable on mainHandler
 * start together, so the bar reaches 100 as the delayed step runs. onDestroy stops both.
 */
package com.talnedor.birthdayinvitation.onboarding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.onboarding.view.FillProgressLayout;
import com.google.android.material.navigation.AnimatedValueUpdateListener;

import app.evlenia.ActionRunnable;

import app.res.LayoutIds;
import app.res.ViewIds;

import app.svg.LayoutBehavior;

import app.config.ApiConfig;

import androidx.core.splashscreen.SplashScreen;

public class SplashActivity extends AppCompatActivity {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean launchHandled = false;
    public FillProgressLayout progressLayout;
    public ValueAnimator progressAnimator;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The splash helper is installed before super.onCreate() and before any content view is
        // set; it picks the API 31+ or the older way itself.
        SplashScreen.installSplashScreen(this);

        super.onCreate(savedInstanceState);

        // Finish a duplicate MAIN/LAUNCHER instance that is not the task root.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            // Only a MAIN intent with the LAUNCHER category counts as a duplicate. Any other
            // intent reaching a non-root instance carries on and builds the screen.
            if (intent != null
                    && Intent.ACTION_MAIN.equals(intent.getAction())
                    && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                finish();
                return;
            }
        }

        setContentView(LayoutIds.onb_activity_splash);

        progressLayout = (FillProgressLayout) findViewById(ViewIds.horizontal_progress);
        TextView appVersionView = (TextView) findViewById(ViewIds.appVersion);
        String versionText = "";
        // getPackageInfo can throw NameNotFoundException. The label then stays empty instead of
        // failing the launch. A versionName of 2.4 displays as v2.4.
        try {
            android.content.pm.PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            versionText = "v" + versionName;
        } catch (Exception e) {
            versionText = "";
        }
        appVersionView.setText(versionText);

        LayoutBehavior.submitOnboardingPreferences(getApplicationContext());

        // Runs from 0 to 100 over 3000 ms, matching the delay posted below. Each frame goes to the
        // update listener built with this activity.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(3000);
        progressAnimator.addUpdateListener(new AnimatedValueUpdateListener(11, this));
        progressAnimator.start();

        // Preload interstitial ad while the splash timer runs
        AdManager.getInstance().loadInterstitialAd(this);

        // Continue after 3 seconds
        mainHandler.postDelayed(new ActionRunnable(24, this), 3000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the handler stops the timed step, and cancelling the animator stops further
        // frame updates after destruction. Nulling the field lets the null check skip it on any
        // repeat call.
        mainHandler.removeCallbacksAndMessages(null);
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

}
