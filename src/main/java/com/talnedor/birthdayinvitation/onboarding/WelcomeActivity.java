/*
 * Shows the social-proof welcome screen edge to edge with dark system-bar icons. It sizes its
 * container to the shared aspect ratio and starts loading an interstitial ad while the user is
 * here. onCreate wires the continue button and the back callback, and onConfigurationChanged
 * repeats the container sizing when the configuration changes.
 */
package com.talnedor.birthdayinvitation.onboarding;

import app.actions.AlertDialogs;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsControllerCompat;

import androidx.core.view.ViewCompat;

import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;


import app.ui.onboarding.BackPressCallback;

import app.res.LayoutIds;
import app.res.ViewIds;

import app.svg.DialogUtils;

import app.config.ApiConfig;

public class WelcomeActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View layContainerViewChange = findViewById(ViewIds.layContainer);
        if (layContainerViewChange != null) {
            DialogUtils.sizeToAspectRatio(this, layContainerViewChange);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Portrait is forced on phones only. Tablets leave orientation to the system, which is why
        // sizing is repeated in onConfigurationChanged.
        if (!DialogUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing FLAG_FULLSCREEN keeps the status bar visible while content draws behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AlertDialogs.setDecorFits(window, false);
        View decorView = getWindow().getDecorView();
        // Dark status and navigation bar icons over the light onboarding screens.
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), decorView);
        windowInsetsController.setAppearanceLightStatusBars(true);
        windowInsetsController.setAppearanceLightNavigationBars(true);

        setContentView(LayoutIds.onb_activity_social_proof);

        View welcomeLayContainer = findViewById(ViewIds.layContainer);
        // Sized once after the layout is set; onConfigurationChanged repeats the sizing.
        if (welcomeLayContainer != null) {
            DialogUtils.sizeToAspectRatio(this, welcomeLayContainer);
        }

        // Apply window insets to the root view
        View rootParentView = findViewById(ViewIds.rootParentView);
        if (rootParentView != null) {
            // The listener, built with the value 11, replaces any insets listener already set on
            // this view.
            ViewCompat.setOnApplyWindowInsetsListener(rootParentView, new com.google.gson.internal.StatelessCallbacks(11));
        }

        // Preload interstitial ad
        AdManager.getInstance().loadInterstitialAd(this);

        // The continue button's listener is built with the value 27 and this activity.
        findViewById(ViewIds.btnContinue).setOnClickListener(new SwitchClickListener(27, this));

        // Registered with this activity as lifecycle owner, so the dispatcher drops it
        // automatically on destroy.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(3, true));
    }

}
