/*
 * Builds a free-trial headline from answers stored in preferences, animates an image, and sets up
 * two ways onward. A button listener is attached, and a runnable is posted 4000 ms later.
 * navigateToReminder opens PreTrialReminderActivity at most once and clears the handler's queue
 * when it does. The container is resized in onCreate and again on each configuration change.
 */
package com.talnedor.birthdayinvitation.onboarding;

import android.content.Context;
import android.content.Intent;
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

import app.evlenia.ActionRunnable;
import app.config.ApiConfig;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.editor.EditorBackCallback;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;

import app.util.ListUtils;

public class PreTrialFreeActivity extends AppCompatActivity {

    public static final int NO_VALUE = 0;
    /**
     * Holds the delayed runnable. navigateToReminder and onDestroy clear it so it cannot fire
     * after the screen is left.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean hasNavigated = false;
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ApiConfig.attachLocale(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (!DialogUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        this.getOnBackPressedDispatcher().addCallback(this, new EditorBackCallback(7, this));

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.onb_activity_pre_trial_free);
        View layContainer = findViewById(ViewIds.layContainer);
        if (layContainer != null) {
            DialogUtils.sizeToAspectRatio(this, layContainer);
        }

        TextView txtTitle = findViewById(ViewIds.txtTitle);
    SessionManager sessionManager = SessionManager.getInstance(this);
        // Purpose defaults to "1", while the need answer and event name default to empty.
        String purpose = sessionManager.getTinyDB().prefs.getString("user_purpose_answerId", "1");
        String needAnswer = sessionManager.getTinyDB().prefs.getString("user_rsvp_or_invite_need_answerId", "");
        String eventType = sessionManager.getTinyDB().prefs.getString("user_event_need", "");
        String cleanEvent = eventType == null ? "" : eventType.trim();
        // Truncation runs before the prefix strip, so the result is at most 36 characters. For
        // example, " #Wedding Invitation " trims to "#Wedding Invitation", loses "#" to give
        // "Wedding Invitation", and the regex below leaves "Wedding".
        if (cleanEvent.length() > 36) cleanEvent = cleanEvent.substring(0, 36);
        if (cleanEvent.startsWith("#") || cleanEvent.startsWith("?")) {
            cleanEvent = cleanEvent.substring(1).trim();
        }
        // Case-insensitive and anchored at the end, so only one trailing word goes: "Party Cards
        // Invite" becomes "Party Cards". A name that ends up empty falls back to "Birthday".
        cleanEvent = cleanEvent.replaceAll("(?i)\\s*(invitation|invite|invites|cards|card)\\s*$", "").trim();
        if (cleanEvent.isEmpty()) cleanEvent = "Birthday";

        String action;
        if (purpose == null || purpose.isEmpty()) {
            purpose = "1";
        }
        // "1" and any unknown purpose give "RSVP Invitation" when the need answer is "1" and
        // "invitation" otherwise. "2" always gives "card". "3" gives "RSVP Invitation" or "RSVP
        // Event". For example, purpose "3", need "" and event "Wedding" give "create Wedding RSVP
        // Event".
        switch (purpose) {
            case "1":
                if ("1".equals(needAnswer)) {
                    action = ListUtils.concat("create ", cleanEvent, " RSVP Invitation");
                } else {
                    action = ListUtils.concat("create ", cleanEvent, " invitation");
                }
                break;
            case "2":
                action = ListUtils.concat("design ", cleanEvent, " card");
                break;
            case "3":
                if ("1".equals(needAnswer)) {
                    action = ListUtils.concat("create ", cleanEvent, " RSVP Invitation");
                } else {
                    action = ListUtils.concat("create ", cleanEvent, " RSVP Event");
                }
                break;
            default:
                if ("1".equals(needAnswer)) {
                    action = ListUtils.concat("create ", cleanEvent, " RSVP Invitation");
                } else {
                    action = ListUtils.concat("create ", cleanEvent, " invitation");
                }
                break;
        }
        // With action "design Party card" this reads "We offer 3 days free so you can design Party
        // card without limits."
        String headline = ListUtils.concat("We offer 3 days free so you can ", action, " without limits.");

        SpannableString spannable = new SpannableString(headline);
        // The whole text is made black and bold first. The later color span then recolors just the
        // phrase over it.
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, headline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, headline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 11 is the length of "3 days free". indexOf finds the template's copy first because it
        // comes before the event name, and a result of -1 would skip the span.
        int startIndex = headline.indexOf("3 days free");
        if (startIndex >= NO_VALUE) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#8D51E7")), startIndex, startIndex + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtTitle.setText(spannable);

        ImageView imgPreFreeTrial = findViewById(ViewIds.imgPreFreeTrial);
        // Scales to 1 over 600 ms with overshoot. The starting scale comes from the layout.
        imgPreFreeTrial.animate().scaleX(1f).scaleY(1f)
                .setDuration(600).setInterpolator(new OvershootInterpolator()).start();

        View layBtn = findViewById(ViewIds.layBtn);
        layBtn.setOnClickListener(new SwitchClickListener(25, this));
        ActionRunnable advanceAction = new ActionRunnable(23, this);
        handler.postDelayed(advanceAction, 4000);
    }

    public final void navigateToReminder() {
        if (hasNavigated) return;   // prevent double nav
        hasNavigated = true;
        // Removing every callback cancels the pending 4000 ms runnable, so the timer cannot start
        // the next screen a second time.
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, PreTrialReminderActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View layParent = findViewById(ViewIds.layContainer);
        if (layParent != null) {
            DialogUtils.sizeToAspectRatio(this, layParent);
        }
    }
}
