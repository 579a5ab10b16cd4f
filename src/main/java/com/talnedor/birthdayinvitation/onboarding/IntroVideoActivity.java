/*
 * Plays a bundled intro video above two progress bars and a two-page header and description, then
 * leads to an interstitial ad. The main-thread handler runs progressTicker while the activity is
 * resumed and no ad has been shown. onPause, showAdAndContinue and onDestroy take it off the
 * queue. The interstitial is requested in onCreate so it has time to load before showAdAndContinue
 * asks for it. The continue and skip buttons and a back-press callback are wired in onCreate.
 */
package com.talnedor.birthdayinvitation.onboarding;

import app.actions.AlertDialogs;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsControllerCompat;

import androidx.core.view.ViewCompat;

import insets.PaddingListener;

import com.talnedor.birthdayinvitation.ads.AdManager;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.evlenia.ActionRunnable;
import app.config.ApiConfig;
import app.dispatch2.TaskRunner;
import app.res.LayoutIds;
import app.res.RawIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.svg.DialogUtils;
import app.tasks.DispatchRunnable;
import app.ui.onboarding.BackPressCallback;
import app.ui.onboarding.IntroClickListener;

public class IntroVideoActivity extends AppCompatActivity {

    public static final int UNSET_VALUE = 0;

    public VideoView videoView;
    public LinearProgressIndicator videoProgress1, videoProgress2;
    public TextView headerText, descriptionText, skipButton;
    /**
     * Starts at 1, so setPage(1) returns early until another page has been set, leaving whatever
     * text the layout holds.
     */
    public int currentPage = 1;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted to handler in onResume and removed in onPause. The bulk removeCallbacksAndMessages
     * calls in showAdAndContinue and onDestroy clear it too.
     */
    public final TaskRunner progressTicker = new TaskRunner(15, this);
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ApiConfig.attachLocale(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate, while tablets let the system
        // choose. That is why only tablets need the resize in onConfigurationChanged.
        if (!DialogUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.onb_activity_intro);
        AlertDialogs.applyLightStatusBar(getWindow(),false);
        Window window = getWindow();
        // Dark status and navigation bar icons over the light onboarding screens.
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(true);
        windowInsetsController.setAppearanceLightNavigationBars(true);

        View rootParentView = findViewById(ViewIds.rootParentView);
        if (rootParentView != null) {
            // Reads the padding set by the layout before any insets arrive and passes all four
            // values to the inset listener.
            int paddingLeft = rootParentView.getPaddingLeft();
            int paddingTop = rootParentView.getPaddingTop();
            int paddingRight = rootParentView.getPaddingRight();
            int paddingBottom = rootParentView.getPaddingBottom();
            ViewCompat.setOnApplyWindowInsetsListener(rootParentView,
                new PaddingListener(paddingLeft, paddingTop, paddingRight, paddingBottom, 7));
        }
        View layContainer = findViewById(ViewIds.layContainer);
        if (layContainer != null) {
            DialogUtils.sizeToAspectRatio(this, layContainer);
        }
        // Initialize views
        videoView = findViewById(ViewIds.playerView);
        videoProgress1 = findViewById(ViewIds.videoProgressBar1);
        videoProgress2 = findViewById(ViewIds.videoProgressBar3);
        headerText = findViewById(ViewIds.tvHeader);
        descriptionText = findViewById(ViewIds.tvDesc);
        skipButton = findViewById(ViewIds.btnSkip);

        // Setup video progress indicators
        videoProgress1.setMax(100);
        videoProgress2.setMax(100);
        videoProgress1.setProgress(0);
        videoProgress2.setProgress(0);

        // Setup video
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + RawIds.splash_intro_video);
        videoView.post(new DispatchRunnable(this, 3, videoUri));
        // Setup continue button
        View continueButton = findViewById(ViewIds.btnContinue);
        continueButton.setOnClickListener(new IntroClickListener(this, 0));
        // Setup skip button
        skipButton.setOnClickListener(new IntroClickListener(this, 1));
        AdManager.getInstance().loadInterstitialAd(this);
        this.getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(0, true));
    }

    /**
     * Set once by showAdAndContinue. It stops a second ad request, and it keeps onResume from
     * restarting video and ticker when the user returns from the ad.
     */
    public boolean adShown = false;

    public final void showAdAndContinue() {
        if (adShown || isFinishing() || isDestroyed()) return;
        adShown = true;
        // Passing null drops every pending runnable on this handler, the ticker included, before
        // the ad covers the screen.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        AdManager.getInstance().showInterstitialAd(this, true,
            new ActionRunnable(21, this));
    }

    public final void setPage(int page) {
        // Calling with the current page changes nothing. Page 1 gets its own texts and any other
        // value gets the second pair.
        if (page == currentPage) return;
        currentPage = page;

        if (page == 1) {
            headerText.setText(StringIds.onb_find_your_perfect_invitation);
            descriptionText.setText(StringIds.onb_ready_made_invitation_templates);
        } else {
            headerText.setText(StringIds.onb_send_celebrate);
            descriptionText.setText(StringIds.onb_simply_download_print_share);
        }
    }

    @Override
    public final void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View layParent = findViewById(ViewIds.layContainer);
        if (layParent != null) {
            DialogUtils.sizeToAspectRatio(this, layParent);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume also runs on return from the ad; with adShown set, video and ticker stay
        // stopped.
        if (videoView != null && !adShown) {
            videoView.start();
            handler.post(progressTicker);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        handler.removeCallbacks(progressTicker);
    }

    @Override
    public final void onDestroy() {
        // The handler queue is cleared before playback stops and videoView is nulled, so no queued
        // runnable runs after the view is released. The null also makes later null checks skip the
        // view.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        super.onDestroy();
    }
}
