/*
 * Builds the onboarding trust screen from the stored onboarding answers: four title texts and one
 * trust image, two shuffled horizontal carousels, and a timed intro on mainHandler. onCreate reads
 * the answers from SessionManager preferences, fills textItems and imageItems, then posts
 * scrollRunnable at once and three TrustStepRunnable steps at 800, 1600 and 2300 ms. Carousel data
 * comes from the static cachedTrustItems when it already has items; otherwise a TrustStepRunnable
 * is handed to the application's background runner. goToNextScreen runs once, clears all queued
 * work and opens HomeActivity or PreTrialFreeActivity.
 */
package com.talnedor.birthdayinvitation.onboarding;

import app.actions.AlertDialogs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.onboarding.view.ContinuousScrollableImageView;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.billing.GuestListAdapter;

import java.util.ArrayList;
import java.util.Collections;


import app.dispatch2.TaskRunner;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.config.ApiConfig;

import app.svg.DialogUtils;

import app.tasks.DispatchRunnable;

import app.ui.onboarding.BackPressCallback;
import app.ui.onboarding.TrustClickListener;
import app.ui.onboarding.TrustInsetsListener;
import onboarding.TrustStepRunnable;

/**
 * Onboarding trust screen: shows text items chosen from the onboarding answers
 * and runs a timed intro sequence before moving on.
 */
public class TrustScreenActivity extends AppCompatActivity {

    /**
     * Static and raw-typed, so it outlives any single instance. Once it holds items, a later
     * onCreate passes them straight to populateCarousels instead of starting the background step.
     */
    public static ArrayList cachedTrustItems;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public CircularProgressIndicator progressIndicator;
    public ValueAnimator progressAnimator;
    public ImageView readyImageView;
    public ContinuousScrollableImageView trustImageView;
    public ImageView imageView;
    public TextView titleView;
    public ImageView topOpacityView;
    public ImageView bottomImageView;
    public ImageView bottomOpacityView;
    public View colorScrollView;
    public View bottomView;
    public View recyclerLayout;
    public RecyclerView firstRecycler;
    public RecyclerView secondRecycler;
    public View skipButton;

    /**
     * After onCreate this always holds exactly four entries, with null texts stored as empty
     * strings.
     */
    public final ArrayList<String> textItems = new ArrayList<>();
    public final ArrayList<Integer> imageItems = new ArrayList<>();

    // Image resId resolved from onboarding answers
    public int imageResId = DrawableIds.img_trust_invitation;
    public int pageIndex = 0;
    /** Milliseconds of the intro shown so far; scrollRunnable advances it by 50 each tick. */
    public int progress = 0;
    public boolean scrollStarted = false;
    public final TaskRunner scrollRunnable = new TaskRunner(16, this);
    /**
     * Guard for goToNextScreen, so repeated calls start only one next screen.
     */
    public boolean finishing = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (!DialogUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing FLAG_FULLSCREEN keeps the status bar shown; insets are then applied through the
        // listener on rootParentView.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.onb_activity_trust);

        AlertDialogs.setDecorFits(window, false);
        View decorView = getWindow().getDecorView();
        // Dark status and navigation bar icons over the light onboarding screens.
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), decorView);
        windowInsetsController.setAppearanceLightStatusBars(true);
        windowInsetsController.setAppearanceLightNavigationBars(true);

        skipButton = findViewById(ViewIds.btnSkip);
        bottomView = findViewById(ViewIds.relBottomView);
        View rootParentView = findViewById(ViewIds.rootParentView);
        if (rootParentView != null) {
            View linTopLay = findViewById(ViewIds.linTopLay);
            // These base values are read once, before any insets arrive, and passed to the
            // listener; a missing view contributes 0. The bottom margin cast requires bottomView's
            // parent to supply MarginLayoutParams.
            final int basePaddingTop = linTopLay != null ? linTopLay.getPaddingTop() : 0;
            final int baseButtonTranslationY = skipButton != null ? (int) skipButton.getTranslationY() : 0;
            final int baseBottomViewBottomMargin = bottomView != null ? ((ViewGroup.MarginLayoutParams) bottomView.getLayoutParams()).bottomMargin : 0;

            TrustInsetsListener listener = new TrustInsetsListener(TrustScreenActivity.this, linTopLay, basePaddingTop, baseButtonTranslationY, baseBottomViewBottomMargin);
            ViewCompat.setOnApplyWindowInsetsListener(rootParentView, listener);
        }

        View layContainerView = findViewById(ViewIds.layContainer);
        if (layContainerView != null) {
            DialogUtils.sizeToAspectRatio(this, layContainerView);
        }

        progressIndicator = findViewById(ViewIds.progressBar);
        readyImageView = findViewById(ViewIds.imgReadyToGo);
        imageView = findViewById(ViewIds.imgView);
        titleView = findViewById(ViewIds.tvTitle);
        colorScrollView = findViewById(ViewIds.colorScrollView);
        topOpacityView = findViewById(ViewIds.imgTopOpacityView);
        bottomImageView = findViewById(ViewIds.imgBottom);
        bottomOpacityView = findViewById(ViewIds.imgBottomOpacityView);
        recyclerLayout = findViewById(ViewIds.layRecyclerView);
        trustImageView = findViewById(ViewIds.imgTrust);
        firstRecycler = findViewById(ViewIds.recyclerViewOne);
        secondRecycler = findViewById(ViewIds.recyclerViewTwo);
        SessionManager sessionManager = SessionManager.getInstance(this);
        // Purpose falls back to "1" and the RSVP answer to an empty string. A user with no stored
        // answers therefore lands in the final invitation branch with its "no" texts.
        String purposeId = sessionManager.getTinyDB().prefs.getString("user_purpose_answerId", "1");
        String rsvpId = sessionManager.getTinyDB().prefs.getString("user_rsvp_or_invite_need_answerId", "");
        String eventMain = sessionManager.getTinyDB().prefs.getString("user_event_need", "");
        // When no event category is stored, each text that has an _empty variant uses that variant
        // instead.
        boolean hasCategory = eventMain != null && !eventMain.isEmpty();

        String item1Text, item2Text, item3Text, item4Text;

        // Purpose "2" selects greeting texts. Purpose "3" selects event RSVP texts, split on rsvp
        // "1". Every other value, including the default "1", selects invitation texts, also split
        // on rsvp "1". Each branch also sets imageResId to its own trust image.
        if ("2".equals(purposeId)) {
            item1Text = getString(StringIds.onb_greeting_op_1);
            item2Text = hasCategory
                    ? getString(StringIds.onb_greeting_op_2)
                    : getString(StringIds.onb_greeting_op_2_empty);
            item3Text = getString(StringIds.onb_greeting_op_3);
            item4Text = hasCategory
                    ? getString(StringIds.onb_greeting_op_4)
                    : getString(StringIds.onb_greeting_op_4_empty);
            imageResId = DrawableIds.img_trust_greetings;
        } else if ("3".equals(purposeId)) {
            if ("1".equals(rsvpId)) {
                item1Text = getString(StringIds.onb_rsvp_event_op_yes_1);
                item2Text = getString(StringIds.onb_rsvp_event_op_yes_2);
                item3Text = hasCategory
                        ? getString(StringIds.onb_rsvp_event_op_yes_3)
                        : getString(StringIds.onb_rsvp_event_op_yes_3_empty);
                item4Text = getString(StringIds.onb_rsvp_event_op_yes_4);
            } else {
                item1Text = getString(StringIds.onb_rsvp_event_op_no_1);
                item2Text = getString(StringIds.onb_rsvp_event_op_no_2);
                item3Text = getString(StringIds.onb_rsvp_event_op_no_3);
                item4Text = getString(StringIds.onb_rsvp_event_op_no_4);
            }
            imageResId = DrawableIds.img_trust_event;
        } else {
            if ("1".equals(rsvpId)) {
                item1Text = getString(StringIds.onb_invite_op_yes_1);
                item2Text = hasCategory
                        ? getString(StringIds.onb_invite_op_yes_2)
                        : getString(StringIds.onb_invite_op_yes_2_empty);
                item3Text = getString(StringIds.onb_invite_op_yes_3);
                item4Text = getString(StringIds.onb_invite_op_yes_4);
            } else {
                item1Text = getString(StringIds.onb_invite_op_no_1);
                item2Text = hasCategory
                        ? getString(StringIds.onb_invite_op_no_2)
                        : getString(StringIds.onb_invite_op_no_2_empty);
                item3Text = getString(StringIds.onb_invite_op_no_3);
                item4Text = hasCategory
                        ? getString(StringIds.onb_invite_op_no_4)
                        : getString(StringIds.onb_invite_op_no_4_empty);
            }
            imageResId = DrawableIds.img_trust_invitation;
        }

        imageItems.add(DrawableIds.onb_ic_trust_play_store_rating);
        imageItems.add(DrawableIds.onb_ic_trust_million_user);

        // Every [category] placeholder becomes the stored event name, or is removed when none
        // exists. For example, with user_event_need "Wedding", "Plan your [category]" becomes
        // "Plan your Wedding".
        final String category = hasCategory ? eventMain : "";
        textItems.add(item1Text != null ? item1Text.replace("[category]", category) : "");
        textItems.add(item2Text != null ? item2Text.replace("[category]", category) : "");
        textItems.add(item3Text != null ? item3Text.replace("[category]", category) : "");
        textItems.add(item4Text != null ? item4Text.replace("[category]", category) : "");

        // Reuses carousel data already in the static cache. Otherwise the work goes to the
        // application's background runner, so the carousels may fill after onCreate returns.
        if (cachedTrustItems != null && !cachedTrustItems.isEmpty()) {
            populateCarousels(cachedTrustItems);
        } else {
            MainApplication.getInstance().runInBackground(new TrustStepRunnable(TrustScreenActivity.this, 0));
        }

        trustImageView.setResourceId(imageResId);

        findViewById(ViewIds.btnStartCreating).setOnClickListener(new TrustClickListener(TrustScreenActivity.this, 0));

        skipButton.setOnClickListener(new TrustClickListener(TrustScreenActivity.this, 1));

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(2, true));

        // Initialize progress bar and hidden views
        progressIndicator.setMax(2800);
        progressIndicator.setProgressCompat(0, false);
        readyImageView.setVisibility(View.INVISIBLE);

        // Set initial content
        if (!textItems.isEmpty()) {
            // textItems always has four entries here, so the first title is shown immediately,
            // before the 800 ms step.
            titleView.setText(textItems.get(0));
        }
        if (!imageItems.isEmpty()) {
            imageView.setImageResource(imageItems.get(0));
        }

        // Fade in colorScrollView and hide the lower views
        colorScrollView.setAlpha(0f);
        colorScrollView.setVisibility(View.VISIBLE);
        topOpacityView.setVisibility(View.VISIBLE);
        colorScrollView.animate().alpha(1f).setDuration(200).start();
        recyclerLayout.setVisibility(View.INVISIBLE);
        bottomImageView.setVisibility(View.INVISIBLE);

        // Posted without delay, so the first tick runs on the next main-loop pass.
        mainHandler.post(scrollRunnable);

        // Timed intro steps
        mainHandler.postDelayed(new TrustStepRunnable(TrustScreenActivity.this, 1), 800);
        mainHandler.postDelayed(new TrustStepRunnable(TrustScreenActivity.this, 2), 1600);
        mainHandler.postDelayed(new TrustStepRunnable(TrustScreenActivity.this, 3), 2300);
    }

    /**
     * Does nothing for an empty list or when either RecyclerView is missing. Each row gets its own
     * shuffled copy, so the two rows order the same items differently and the input list itself is
     * left untouched.
     */
    public final void populateCarousels(java.util.List items) {
        if (!items.isEmpty() && firstRecycler != null && secondRecycler != null) {
            ArrayList shuffledFirst = new ArrayList(items);
            ArrayList shuffledSecond = new ArrayList(items);
            Collections.shuffle(shuffledFirst);
            Collections.shuffle(shuffledSecond);
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the layout is not reversed.
            firstRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
            secondRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
            GuestListAdapter adapter1 = new GuestListAdapter(1, shuffledFirst);
            GuestListAdapter adapter2 = new GuestListAdapter(1, shuffledSecond);
            firstRecycler.setAdapter(adapter1);
            secondRecycler.setAdapter(adapter2);
            // Removing the item animators stops change animations on both rows.
            firstRecycler.setItemAnimator(null);
            secondRecycler.setItemAnimator(null);
            RecyclerView recyclerView1 = firstRecycler;
            ArrayList list1 = adapter1.items;
            // Each row starts at position size × 500, so 6 items start at position 3000; an empty
            // list starts at 0.
            recyclerView1.scrollToPosition(list1.isEmpty() ? 0 : list1.size() * 500);
            RecyclerView recyclerView2 = secondRecycler;
            ArrayList list2 = adapter2.items;
            recyclerView2.scrollToPosition(list2.isEmpty() ? 0 : list2.size() * 500);
        }
    }

    /**
     * Fades the title out over 150 ms, then hands the new text to DispatchRunnable with mode 6 as
     * the end action. Null text or a missing title view is ignored.
     */
    public final void animateTitleChange(String text) {
        if (text != null && titleView != null) {
            titleView.animate().alpha(0f).setDuration(150).withEndAction(
                    new DispatchRunnable(TrustScreenActivity.this, 6, text)).start();
        }
    }

    /**
     * The finishing flag lets this run at most once per instance. It stops every queued step and
     * the animator before recording that the funnel is done and starting the next screen.
     */
    public final void goToNextScreen() {
        if (finishing) {
            return;
        }
        finishing = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        // Stored before the branch, so onbclone_funnel_done is set whichever screen follows.
        SessionManager.getInstance(this).getTinyDB().putBooleanPref("onbclone_funnel_done", true);

        android.content.Intent intent;

        // Ad-free users reach HomeActivity in a fresh task that clears the onboarding stack.
        // Everyone else opens PreTrialFreeActivity on top of the current task.
        if (BillingManager.getInstance(this).isAdFree()) {
            intent = new android.content.Intent(this, HomeActivity.class);
            intent.addFlags(
                    android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | android.content.Intent.FLAG_ACTIVITY_NEW_TASK
            );
        } else {
            intent = new android.content.Intent(this, PreTrialFreeActivity.class);
        }

        startActivity(intent);
        // Replaces the default transition with a fade in and out; it must come after startActivity
        // to apply.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Bounds-checked: an index outside the list returns null instead of throwing. After onCreate,
     * the valid indexes are 0 to 3.
     */
    public final String getTextItem(int index) {
        if (index < 0 || index >= textItems.size()) {
            return null;
        }
        return textItems.get(index);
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
    public final void onDestroy() {
        // Clears queued steps and the animator even when goToNextScreen never ran, for example
        // when the system destroys the activity.
        mainHandler.removeCallbacksAndMessages(null);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDestroy();
    }
}
