/*
 * Shows a single reminder screen saying the trial will be announced a day before it ends, then
 * moves on to either an interstitial ad or the paywall sheet. onCreate styles the title, animates
 * the bell image, wires the button and posts a delayed runnable on mainHandler for 3 seconds
 * later. proceedToNext is the step that runs only once: it clears that pending work and opens the
 * interstitial or the paywall, and records which in paywallShown or interstitialShown.
 */
package com.talnedor.birthdayinvitation.onboarding;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.editor.EditorBackCallback;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;

import app.res.LayoutIds;
import app.res.ViewIds;

import app.svg.DialogUtils;

import app.ui.onboarding.PaywallDismissCallback;
import app.ui.onboarding.PreTrialRunnable;

import app.config.ApiConfig;

public class PreTrialReminderActivity extends AppCompatActivity {

    public static final int NO_FLAGS = 0;

    /**
     * Main-looper handler that holds the delayed auto-advance. proceedToNext and onDestroy both
     * clear everything queued on it with removeCallbacksAndMessages(null).
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set before the paywall is attempted. Together with interstitialShown, it makes every repeat
     * call to proceedToNext return early.
     */
    public boolean paywallShown = false;
    public boolean interstitialShown = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Phones are locked to portrait, while tablets leave orientation to the system. The
        // request is made before super.onCreate, so it is in place as the window is created.
        if (!DialogUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Because the callback is registered with this activity as lifecycle owner, the dispatcher
        // removes it automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new EditorBackCallback(8, this));

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.onb_activity_pre_trial_reminder);

        View layContainerView = findViewById(ViewIds.layContainer);
        if (layContainerView != null) {
            // Sized here and again in onConfigurationChanged, so the container follows new screen
            // dimensions.
            DialogUtils.sizeToAspectRatio(this, layContainerView);
        }


        TextView txtTitle = findViewById(ViewIds.txtTitle);

        String title = "We’ll remind you a day\nbefore your trial ends.";
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                0,
                "We’ll remind you a day\nbefore your trial ends.".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                "We’ll remind you a day\nbefore your trial ends.".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // Characters 17 to 22 (end exclusive) are the words "a day". Counting from W at 0, 'a'
        // falls at 17 and the '\n' at 22, so only those five characters take the parsed accent
        // colour over the black, bold base spans.
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#8D51E7")),
                17,
                22,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );


        txtTitle.setText(spannableString);

        ImageView imgPreFreeTrialbell = findViewById(ViewIds.imgPreFreeTrialbell);
        // Scales the bell to full size over 600 ms with an overshoot. A visible pop needs the
        // layout to give the image a smaller starting scale, because animating from 1.0 to 1.0
        // shows nothing.
        imgPreFreeTrialbell.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(600)
                .setInterpolator(new OvershootInterpolator())
                .start();


        findViewById(ViewIds.layBtn).setOnClickListener(new SwitchClickListener(26, this));

        // Proceed automatically after 3 seconds
        final Runnable autoNavigate = new PreTrialRunnable(PreTrialReminderActivity.this, 0);
        // Posted on mainHandler, so proceedToNext and onDestroy can cancel it with
        // removeCallbacksAndMessages.
        mainHandler.postDelayed(autoNavigate, 3000);
    }

    /**
     * Moves past this screen once. Ad-free users get an interstitial, which is handed
     * PreTrialRunnable with mode 1. Everyone else gets the intro paywall bottom sheet.
     */
    public final void proceedToNext() {
        // Run only once
        if (paywallShown || interstitialShown) {
            return;
        }
        // Drops the pending 3-second runnable, so a manual tap followed by the timer cannot reach
        // this twice; the flags then cover any later call.
        mainHandler.removeCallbacksAndMessages(null);

        if (BillingManager.getInstance(this).isAdFree()) {
            if (!interstitialShown) {
                interstitialShown = true;
                AdManager.getInstance().showInterstitialAd(this, new PreTrialRunnable(PreTrialReminderActivity.this, 1));
            }
        } else {
            paywallShown = true;

            // Registered before the sheet is shown, so it sees the paywall from its first
            // lifecycle event. Passing false limits it to this manager's fragments and leaves out
            // nested child fragments.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new PaywallDismissCallback(PreTrialReminderActivity.this), false);

            FragmentManager fragmentManager = getSupportFragmentManager();
            try {
                // show() commits a fragment transaction, which throws once state is saved, so the
                // sheet is only shown while a commit is still allowed. paywallShown is already
                // true either way, so later calls return early whether or not the sheet appeared.
                if (!fragmentManager.isStateSaved()) {
                    PaywallBottomSheetFragment paywall = PaywallBottomSheetFragment.newInstance("intro");
                    // Adds suppress_rate to the Bundle set by newInstance. requireArguments throws
                    // if no arguments were attached.
                    paywall.requireArguments().putBoolean("suppress_rate", true);
                    paywall.show(fragmentManager, "PaywallBottomSheet");
                }
            } catch (Exception e) {
                // The paywall is skipped if it cannot be shown
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Removes the queued auto-advance so it cannot run after the activity is gone.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View layContainerViewChange = findViewById(ViewIds.layContainer);
        if (layContainerViewChange != null) {
            DialogUtils.sizeToAspectRatio(this, layContainerViewChange);
        }
    }
}
