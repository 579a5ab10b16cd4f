package com.talnedor.birthdayinvitation.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.res.RawIds;
import app.res.StringIds;
import app.res.ViewIds;

/** The first-run funnel, screen by screen, and the later start that skips it. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void server() throws Exception {
        TestServer.origin();
        firstRun();
    }

    /**
     * The app's preference store outlives a test (its holder is a static singleton), so each test starts and
     * leaves it as a fresh install has it.
     */
    @After
    public void firstRun() {
        prefs().edit().clear().commit();
    }

    /** The store the app keeps its onboarding flags and answers in. */
    private static SharedPreferences prefs() {
        return SessionManager.getInstance(RuntimeEnvironment.getApplication()).getTinyDB().prefs;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the activity started, once the main looper has run it. */
    private static Intent started(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Job 1: a later start goes from the splash straight to Home; a forced walkthrough still gets the funnel. */
    @Test
    public void laterStartGoesHomeUnlessTheWalkthroughIsForced() {
        prefs().edit().putBoolean("onbclone_funnel_done", true).commit();
        SplashActivity splash = open(SplashActivity.class, null);
        idleFor(3000);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertStarts(HomeActivity.class, home);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(splash.isFinishing());

        BootstrapActivity boot = open(BootstrapActivity.class, new Intent().putExtra("force_walkthrough", true));
        Intent toSplash = started(boot);
        assertStarts(SplashActivity.class, toSplash);
        SplashActivity forced = open(SplashActivity.class, toSplash);
        idleFor(3000);
        assertStarts(WelcomeActivity.class, shadowOf(forced).getNextStartedActivity());
    }

    /** Job 2: the welcome screen's button leads to the intro video. */
    @Test
    public void welcomeContinuesToTheIntroVideo() {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        welcome.findViewById(ViewIds.btnContinue).performClick();
        assertStarts(IntroVideoActivity.class, started(welcome));
        assertTrue(welcome.isFinishing());
    }

    /** Job 3: the intro plays the raw video, turns its page with the playback and, at the end, goes on to the questions. */
    @Test
    public void introVideoPlaysToItsEndThenOpensTheQuestions() throws Exception {
        IntroVideoActivity intro = open(IntroVideoActivity.class, null);
        idleFor(100);
        ShadowVideoView video = shadowOf(intro.videoView);
        assertTrue(video.getVideoURIString().endsWith("/" + RawIds.splash_intro_video));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        intro.videoView.seekTo(20000);
        idleFor(100);
        assertEquals(intro.getString(StringIds.onb_send_celebrate), intro.headerText.getText().toString());
        assertEquals(100, intro.videoProgress1.getProgress());
        assertEquals(31, intro.videoProgress2.getProgress());

        intro.videoView.seekTo(31600);
        TestServer.idleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertStarts(OnboardingQuestionsActivity.class, started(intro));
    }

    /**
     * Waits for work the app queued on its one background thread. That thread may first finish the template
     * preload each start queues (which waits up to a minute for its requests), so this waits up to two minutes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 12 && !done.getAsBoolean(); i++) TestServer.idleUntil(done);
    }

    /** Picks the row at the position the list shows now. */
    private static void pick(OnboardingQuestionsActivity q, int position) {
        RecyclerView list = q.optionList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Job 4: the answers, one of them found by search, are kept on the device and sent to the server. */
    @Test
    public void questionnaireAnswersAreSavedAndSent() throws Exception {
        OnboardingQuestionsActivity q = open(OnboardingQuestionsActivity.class, null);
        View next = q.findViewById(ViewIds.layBtn);
        await(() -> q.currentQuestion != null);
        pick(q, 1);                                   // Greeting cards
        next.performClick();

        ((EditText) q.findViewById(ViewIds.searchIP)).setText("wed");
        assertEquals(1, q.optionAdapter.getItemCount());
        pick(q, 0);                                   // Wedding
        next.performClick();

        assertEquals(q.getString(StringIds.onb_get_started), ((TextView) q.findViewById(ViewIds.txtBtnTitle)).getText().toString());
        pick(q, 0);                                   // Yes
        next.performClick();
        assertStarts(TrustScreenActivity.class, started(q));

        assertEquals("2", prefs().getString("user_purpose_answerId", null));
        assertEquals("Wedding", prefs().getString("user_event_need", null));
        assertEquals("1", prefs().getString("user_rsvp_or_invite_need_answerId", null));
        JSONObject answers = new JSONObject(prefs().getString("onboarding_answers", "{}"));
        assertEquals("Greeting cards", answers.getString("user_purpose"));

        TestServer.idleUntil(() -> prefs().getBoolean("onbclone_prefs_submitted", false));
        URL url = new URL(TestServer.origin() + "v1/onboarding/preferences?device_id="
                + EventApi.getDeviceId(RuntimeEnvironment.getApplication()));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        JSONObject sent;
        try (InputStream in = c.getInputStream()) {
            sent = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
        assertEquals("2", sent.getString("user_purpose_answer_id"));
        assertEquals("Wedding", sent.getString("user_event_need"));
        JSONArray each = sent.getJSONArray("user_answer");
        assertEquals("2,2,1", each.getJSONObject(0).getString("answer") + "," + each.getJSONObject(1).getString("answer")
                + "," + each.getJSONObject(2).getString("answer"));
    }

    private static void answered(String purpose, String event) {
        prefs().edit().putString("user_purpose_answerId", purpose).putString("user_event_need", event)
                .putString("user_rsvp_or_invite_need_answerId", "2").commit();
    }

    /** Job 5: the trust screen speaks of the answers, and leaving it marks the funnel done. */
    @Test
    public void trustScreenShowsTheAnswersAndEndsTheFunnel() throws Exception {
        answered("2", "Wedding");
        TrustScreenActivity trust = open(TrustScreenActivity.class, null);
        assertEquals(List.of("Birthday cards", "Wedding cards", "Thank-you cards", "Wedding greetings"), trust.textItems);
        await(() -> trust.firstRecycler.getAdapter() != null);
        assertTrue(trust.firstRecycler.getAdapter().getItemCount() > 0);
        idleFor(3000);
        assertEquals("Wedding greetings", trust.titleView.getText().toString());
        assertEquals(View.VISIBLE, trust.readyImageView.getVisibility());

        trust.findViewById(ViewIds.btnStartCreating).performClick();
        assertTrue(prefs().getBoolean("onbclone_funnel_done", false));
        assertStarts(PreTrialFreeActivity.class, started(trust));
    }

    /** Job 6: the trial pitch and reminder lead to the "intro" paywall; closing it unpaid leads Home. */
    @Test
    public void trialPitchLeadsThroughThePaywallHome() throws Exception {
        answered("2", "Wedding");
        PreTrialFreeActivity free = open(PreTrialFreeActivity.class, null);
        assertEquals("We offer 3 days free so you can design Wedding card without limits.",
                ((TextView) free.findViewById(ViewIds.txtTitle)).getText().toString());
        free.findViewById(ViewIds.layBtn).performClick();
        assertStarts(PreTrialReminderActivity.class, started(free));

        PreTrialReminderActivity reminder = open(PreTrialReminderActivity.class, null);
        reminder.findViewById(ViewIds.layBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment paywall = (DialogFragment) reminder.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet");
        assertEquals("intro", paywall.requireArguments().getString("source"));
        assertTrue(paywall.requireArguments().getBoolean("suppress_rate"));
        assertNull(shadowOf(reminder).peekNextStartedActivity());

        paywall.getDialog().findViewById(ViewIds.btn_close).performClick();
        TestServer.idleUntil(() -> shadowOf(reminder).peekNextStartedActivity() != null);
        assertStarts(HomeActivity.class, started(reminder));
    }

    /** A question that needs an answer keeps Continue off until one is picked. */
    @Test
    public void continueWaitsForAnAnswerToARequiredQuestion() throws Exception {
        OnboardingQuestionsActivity q = open(OnboardingQuestionsActivity.class, null);
        View next = q.findViewById(ViewIds.layBtn);
        await(() -> q.currentQuestion != null);
        assertFalse(next.isEnabled());
        pick(q, 0);
        assertTrue(next.isEnabled());
    }
}
