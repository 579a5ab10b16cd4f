/*
 * Exercises the settings screen and the screens it opens, building real activities under
 * Robolectric and checking their views, preferences, alarms, notifications and toasts. Each test
 * begins with freshInstall, which calls TestServer.origin(), registers an in-JVM AndroidKeyStore
 * provider and clears the session preferences; defaultLanguage afterwards resets the global
 * language. settings() and started() give a settings fragment and the next launched intent, while
 * api() and signedInOnTheServer() call the server directly under this install's device id to seed
 * events or check sign-in. DeviceKeyStore keeps AES keys in one static map that its generator and
 * key store share.
 */
package com.talnedor.birthdayinvitation.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.inapp.RateDialogHelper;
import com.talnedor.birthdayinvitation.inapp.RateUsBottomSheetFragment;
import com.talnedor.birthdayinvitation.notifications.DailyReminderActivity;
import com.talnedor.birthdayinvitation.sticker.BaseFragmentActivity;
import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;
import com.talnedor.birthdayinvitation.ui.events.AccountActivity;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import app.config.ApiConfig;
import app.res.StringIds;
import app.res.ViewIds;

/** The settings screen and the screens it opens, through the app's own views, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshInstall() throws Exception {
        TestServer.origin();
        // The provider is added only when none is registered, so one instance and its static key
        // map serve every test in the JVM; clearing the preferences below does not clear those
        // keys.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new DeviceKeyStore());
        // Clearing the TinyDB preferences means no test sees a token, reminder setting or editor
        // default stored by an earlier test.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).getTinyDB().prefs.edit().clear().commit();
    }

    @After
    public void defaultLanguage() {
        // ApiConfig.language is static, so a language chosen in one test would otherwise stay set
        // for the next.
        ApiConfig.language = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The settings screen as the home screen's top bar opens it. */
    static SettingFragment settings() {
        // The extra value 1 makes the host show SettingFragment in ViewIds.container, the same
        // intent homeTopBarOpensSettingsWithTheServersInviteBalance checks coming from the home
        // screen.
        Intent intent = new Intent(app(), BaseFragmentActivity.class).putExtra("EXTRA_FRAGMENT_SIGNUP", 1);
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // Idling runs the pending fragment transaction, so findFragmentById sees the fragment
        // rather than null.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingFragment) host.getSupportFragmentManager().findFragmentById(ViewIds.container);
    }

    static Intent started(Activity activity) {
        // Clicks can post their work to the main looper, so it is drained before taking the next
        // started intent; the result is null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeTopBarOpensSettingsWithTheServersInviteBalance() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(ViewIds.btnSetting).performClick();
        Intent next = started(home);
        assertEquals(BaseFragmentActivity.class.getName(), next.getComponent().getClassName());
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, next).setup().get();
        SettingFragment settings = (SettingFragment) host.getSupportFragmentManager().findFragmentById(ViewIds.container);
        assertNotNull(settings);
        // The balance arrives from the server after the screen is built, so the test waits for the
        // text before asserting it and the value EventApi cached.
        TestServer.idleUntil(() -> "3".contentEquals(settings.txtAvailableInvites.getText()));
        assertEquals("3", settings.txtAvailableInvites.getText().toString());
        assertEquals(3, EventApi.getAvailableInvites(app()));
    }

    @Test
    public void accountSignsInWithGoogleAndOut() throws Exception {
        SettingFragment settings = settings();
        settings.btnMyAccount.performClick();
        Intent next = started(settings.requireActivity());
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        // The account screen fetches the invite count on its own, so the test waits for it before
        // checking the sign-in button.
        TestServer.idleUntil(() -> "3".contentEquals(account.invitesText.getText()));
        assertEquals("3", account.invitesText.getText().toString());
        assertEquals(View.VISIBLE, account.googleSignInButton.getVisibility());

        account.googleSignInButton.performClick();
        // The click starts Google's sign-in activity for a result; that request intent is kept so
        // receiveResult below can answer the same request.
        Intent signIn = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.getComponent().getClassName());

        // What Google's sign-in screen hands back: the account with an ID token for the server client id.
        String payload = "{\"email\":\"ann@mail.example\",\"name\":\"Ann Lee\"}";
        // The ID token is built as three dot-separated parts whose middle part is the unpadded
        // URL-safe Base64 of the JSON payload, so the name and email the screen shows can be read
        // from it.
        String idToken = "h." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes()) + ".s";
        GoogleSignInAccount google = GoogleSignInAccount.zaa("1", idToken, "ann@mail.example", "Ann Lee", "Ann", "Lee",
                null, Long.MAX_VALUE / 1000, "1", new HashSet<>());
        // Returning RESULT_OK with the account and a success status under these extra keys
        // completes the sign-in flow the button started.
        shadowOf(account).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", google).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // Sign-in goes through the server, so the test waits for the sign-out button to appear;
        // the avatar must then show the first letter of the display name.
        TestServer.idleUntil(() -> account.signOutButton.getVisibility() == View.VISIBLE);
        assertEquals("Ann Lee", account.nameText.getText().toString());
        assertEquals("ann@mail.example", account.emailText.getText().toString());
        assertEquals("A", account.avatarText.getText().toString());
        // The token is read before signing out because getAuthToken returns null afterwards, and
        // the server check after sign-out still needs it.
        String token = EventApi.getAuthToken(app());
        assertTrue(signedInOnTheServer(token));

        account.signOutButton.performClick();
        // The toast is the sign of local sign-out; the server may learn of it later, hence the
        // separate wait for the capability to report signed out.
        TestServer.idleUntil(() -> "Signed out".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Signed out", ShadowToast.getTextOfLatestToast());
        assertNull(EventApi.getAuthToken(app()));
        assertEquals(View.VISIBLE, account.googleSignInButton.getVisibility());
        assertEquals(View.GONE, account.signOutButton.getVisibility());
        TestServer.idleUntil(() -> !signedInOnTheServer(token));
        assertFalse(signedInOnTheServer(token));
    }

    /**
     * Wraps checked exceptions as IllegalStateException so this can be used inside idleUntil
     * lambdas; an error response (null data) counts as not signed in, and a missing signed_in
     * field throws.
     */
    static boolean signedInOnTheServer(String token) {
        try {
            JSONObject capability = api("v1/account/capability", new JSONObject().put("auth_token", token));
            return capability != null && capability.getBoolean("signed_in");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the events API as this install (its device id), outside the app; returns "data" (null on an error). */
    static JSONObject api(String path, JSONObject body) throws Exception {
        // Adding device_id mutates the caller's JSONObject; it makes the server treat the call as
        // coming from this install, so seeded events belong to the app under test.
        body.put("device_id", EventApi.getDeviceId(app()));
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.origin() + path).openConnection();
        // Enabling output turns the request into a POST carrying the JSON body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status of 400 or above returns null without reading the error body.
        if (c.getResponseCode() >= 400) return null;
        try (InputStream in = c.getInputStream()) {
            // optJSONObject gives null when data is absent or not an object, which callers treat
            // the same as an error.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
        }
    }

    /**
     * Finds the first scheduled alarm whose PendingIntent intent carries this int code; an intent
     * without the extra counts as code 0, and null means no such alarm is set.
     */
    static ShadowAlarmManager.ScheduledAlarm alarm(int code) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("code", 0) == code) return a;
        }
        return null;
    }

    @Test
    public void dailyReminderAlarmPostsANotificationForTomorrowsEvent() throws Exception {
        Calendar day = Calendar.getInstance();
        // The event is dated one day ahead in yyyy-MM-dd, matching the one-day offset chosen
        // below, so the reminder has an event to announce.
        day.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        api("v1/events/create", new JSONObject().put("event_name", "Mia turns 5").put("event_date", tomorrow));
        SettingFragment settings = settings();
        settings.btnDailyReminders.performClick();
        Intent next = started(settings.requireActivity());
        assertEquals(DailyReminderActivity.class.getName(), next.getComponent().getClassName());
        DailyReminderActivity screen = Robolectric.buildActivity(DailyReminderActivity.class, next).setup().get();

        screen.findViewById(ViewIds.rowDate).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the offset list is one day before, shown as 1 day before and stored as offset
        // 1.
        days.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(ViewIds.rowTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 19:30 and pressing OK must show and store the 12-hour form, 7:30 PM, and
        // schedule alarm 334 at hour 19, minute 30.
        time.updateTime(19, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1 day before", screen.dateText.getText().toString());
        assertEquals("7:30 PM", screen.timeText.getText().toString());
        SharedPreferences prefs = SessionManager.getInstance(app()).getTinyDB().prefs;
        assertEquals(1, prefs.getInt("daily_reminder_offset", 0));
        assertEquals("7:30 PM", prefs.getString("daily_reminder_time", ""));
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(334);
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // Sending the PendingIntent stands in for the alarm firing; the notification is posted
        // asynchronously, so the test waits for it and checks it names the seeded event.
        alarm.operation.send();
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        TestServer.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shadowOf(posted).getContentText().toString().contains("Mia turns 5"));
        // Alarm 334 must still be scheduled after firing, so the reminder keeps repeating.
        assertNotNull(alarm(334));
    }

    @Test
    public void startSetsTheThreeDayReminderAndTheNotificationSwitchTurnsItOffAndOn() throws Exception {
        // No screen has been built yet, so alarm 333 must be scheduled at app start: at hour 9 and
        // in the future.
        TestServer.idleUntil(() -> alarm(333) != null);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm(333).getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());

        SettingFragment settings = settings();
        SharedPreferences prefs = SessionManager.getInstance(app()).getTinyDB().prefs;
        assertTrue(settings.switchNotification1.isChecked());
        settings.switchNotification.performClick();
        // Each getBoolean default is the opposite of the expected value, so a missing 3_day key
        // fails the assertion instead of passing by default.
        assertFalse(prefs.getBoolean("3_day", true));
        assertNull(alarm(333));
        settings.switchNotification.performClick();
        assertTrue(prefs.getBoolean("3_day", false));
        assertNotNull(alarm(333));
    }

    @Test
    public void languageIsStoredAndHomeStartsAgainInIt() throws Exception {
        SettingFragment settings = settings();
        settings.btnLanguage.performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deutsch", languages.getListView().getAdapter().getItem(4));
        // Position 4 is the German entry checked above; the choice takes effect only after the
        // positive button.
        languages.getListView().performItemClick(null, 4, 4);
        languages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = started(settings.requireActivity());

        assertEquals("de", app().getSharedPreferences("locale_prefs", 0).getString("selected_language", null));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The exact flags NEW_TASK and CLEAR_TASK restart home as a fresh task; the settings host
        // finishing and the new home using de show the stored language is applied.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(settings.requireActivity().isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("de", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void editorDefaultsAreStoredAndShownAgain() throws Exception {
        SettingFragment settings = settings();
        SessionManager session = SessionManager.getInstance(app());
        // The current values are read first so the test holds whatever the defaults are; each row
        // click must flip exactly one setting.
        boolean snapping = session.isCanvasSnappingEnabled(), grid = session.isCanvasGridlinesEnabled(),
                haptic = session.isHapticFeedbackEnabled(), safeArea = session.isSafeAreaEnabled();
        for (View row : new View[]{settings.linearSnapping, settings.linearGridLines, settings.linearHaptic, settings.linearSafeArea}) {
            row.performClick();
        }
        assertEquals(!snapping, session.isCanvasSnappingEnabled());
        assertEquals(!grid, session.isCanvasGridlinesEnabled());
        assertEquals(!haptic, session.isHapticFeedbackEnabled());
        assertEquals(!safeArea, session.isSafeAreaEnabled());
        // A second settings screen is built to show the switches are loaded from the stored
        // values, not only toggled in the first screen's views.
        SettingFragment again = settings();
        assertEquals(!snapping, again.switchSnapping.isChecked());
        assertEquals(!grid, again.switchGridLines.isChecked());
        assertEquals(!haptic, again.switchHaptic.isChecked());
        assertEquals(!safeArea, again.switchSafeArea.isChecked());
    }

    @Test
    public void fiveStarsLeadToTheStorePageAndAreNotAskedAgain() throws Exception {
        SettingFragment settings = settings();
        settings.btnRateUs.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RateUsBottomSheetFragment sheet = (RateUsBottomSheetFragment) settings.getChildFragmentManager().findFragmentByTag("RateUsBottomSheet");
        // starViews is zero-based, so index 4 is the fifth star; five stars must open the store
        // page and stop further rating prompts.
        sheet.starViews[4].performClick();
        sheet.submitButton.performClick();
        Intent store = started(settings.requireActivity());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        assertFalse(new RateDialogHelper(app()).shouldShowRateDialog());
    }

    @Test
    public void twoStarsSendTheWrittenFeedback() throws Exception {
        SettingFragment settings = settings();
        settings.btnRateUs.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RateUsBottomSheetFragment sheet = (RateUsBottomSheetFragment) settings.getChildFragmentManager().findFragmentByTag("RateUsBottomSheet");
        // Index 1 is the second star; a low rating sends the typed text by mail and thanks the
        // user instead of opening the store.
        sheet.starViews[1].performClick();
        sheet.feedbackInput.setText("The fonts are too small");
        sheet.submitButton.performClick();
        Intent mail = started(settings.requireActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("The fonts are too small", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackShareAboutAndPrivacyOpenTheirTargets() throws Exception {
        SettingFragment settings = settings();
        Activity host = settings.requireActivity();
        settings.btnFeedBack.performClick();
        // Feedback and share launch a chooser, so the real mail and share intents are taken from
        // its EXTRA_INTENT.
        Intent mail = started(host).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        settings.btnShare.performClick();
        Intent share = started(host).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try Invitation Maker: https://play.google.com/store/apps/details?id=" + app().getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        settings.btnPrivacyPolicy.performClick();
        assertEquals("https://app.example/privacy", started(host).getDataString());

        settings.btnAboutUs.performClick();
        // The about dialog's neutral button must open the same privacy page as the privacy row.
        android.app.Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Invitation Maker\nv1.0", ((android.widget.TextView) about.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) about).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("https://app.example/privacy", started(host).getDataString());
    }

    @Test
    public void brandKitIsBehindTheProGateAndSavesTheKit() throws Exception {
        SettingFragment settings = settings();
        settings.btnLanreZo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the paid state the brand kit row shows the paywall sheet tagged with source
        // brand_kit in the parent fragment manager and starts no screen.
        PaywallBottomSheetFragment paywall = (PaywallBottomSheetFragment) settings.getParentFragmentManager().findFragmentByTag("PaywallBottomSheet");
        assertEquals("brand_kit", paywall.requireArguments().getString("source"));
        assertNull(shadowOf(settings.requireActivity()).getNextStartedActivity());

        BillingManager billing = BillingManager.getInstance(app());
        // BillingManager is a singleton, so the paid state is undone in finally; otherwise later
        // tests would run as paid.
        billing.setAdFree(null, true); // paid, set by the test
        try {
            shadowOf(Looper.getMainLooper()).idle();
            settings.btnLanreZo.performClick();
            Intent next = started(settings.requireActivity());
            assertEquals(LanreZoActivity.class.getName(), next.getComponent().getClassName());
            LanreZoActivity kit = Robolectric.buildActivity(LanreZoActivity.class, next).setup().get();
            kit.companyInput.setText(" Mia's Party Co ");
            // The last child of the logo row is the add button, which starts an image pick for a
            // result.
            kit.logoRow.getChildAt(kit.logoRow.getChildCount() - 1).performClick();
            Intent pick = shadowOf(kit).getNextStartedActivityForResult().intent;
            File logo = new File(app().getCacheDir(), "logo.png");
            Files.write(logo.toPath(), new byte[]{1, 2, 3});
            shadowOf(kit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
            shadowOf(Looper.getMainLooper()).idle();
            kit.findViewById(ViewIds.btn_save).performClick();

            LanreZo saved = SessionManager.getInstance(app()).getLanreZo();
            // The saved brand name drops the spaces around the typed name.
            assertEquals("Mia's Party Co", saved.getBrandName());
            assertEquals(1, saved.getBrandImages().size());
            File copy = new File((String) saved.getBrandImages().get(0));
            // The picked file is copied into files/brand_images with its bytes unchanged, and the
            // saved path points at that copy, not at the cache file.
            assertEquals(new File(app().getFilesDir(), "brand_images"), copy.getParentFile());
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
            assertTrue(kit.isFinishing());
        } finally {
            billing.setAdFree(null, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device's key store (AndroidKeyStore), which the app keeps its session token under; a JVM has none. */
    static final class DeviceKeyStore extends Provider {
        /**
         * Static, so keys persist across provider instances and across tests; both Generator and
         * Store read and write this map.
         */
        static final Map<String, Key> keys = new HashMap<>();

        DeviceKeyStore() {
            super("AndroidKeyStore", 1.0, "device key store for tests");
            // These two entries map the AndroidKeyStore key store and the AES key generator to the
            // nested classes, so KeyStore.getInstance and KeyGenerator.getInstance reach them
            // under this provider.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override protected void engineInit(SecureRandom random) { }
            @Override protected void engineInit(int keySize, SecureRandom random) { }
            /**
             * Only this overload records an alias, read from the KeyGenParameterSpec; the other
             * overloads leave alias unchanged.
             */
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                alias = ((android.security.keystore.KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            /**
             * Creates a 256-bit AES key with the JDK's SunJCE provider and stores it under the
             * recorded alias, so Store can later return it by that alias.
             */
            @Override protected SecretKey engineGenerateKey() {
                try {
                    KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                    generator.init(256);
                    SecretKey key = generator.generateKey();
                    keys.put(alias, key);
                    return key;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /**
         * Every key-store operation reads or changes the shared map; certificate lookups return
         * null, and loading, storing and byte-array key entries do nothing.
         */
        public static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
            @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
                Key key = keys.get(alias);
                // Entries are returned as secret-key entries; an unknown alias gives null.
                return key == null ? null : new KeyStore.SecretKeyEntry((SecretKey) key);
            }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { keys.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { keys.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
            @Override public int engineSize() { return keys.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(java.io.OutputStream out, char[] password) { }
            @Override public void engineLoad(java.io.InputStream in, char[] password) { }
        }
    }

    /** A picked .ttf file that holds no font is refused, not kept as the brand font. */
    @Test
    public void brandKitRefusesAFontFileThatHoldsNoFont() throws Exception {
        LanreZoActivity kit = Robolectric.buildActivity(LanreZoActivity.class).setup().get();
        kit.findViewById(ViewIds.font_header_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker dialog's content holds one layout whose second child is the font list.
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The font list's adapter is set after loading, so the test waits for it before laying
        // out.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // The list is measured and laid out at a fixed size because RecyclerView creates view
        // holders only during layout; without it position 1 would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // "+ Add custom font"
        Intent pick = shadowOf(kit).getNextStartedActivityForResult().intent;
        File notAFont = new File(app().getCacheDir(), "party.ttf");
        Files.write(notAFont.toPath(), "not a font".getBytes(StandardCharsets.UTF_8));
        // A .ttf file holding plain text must raise the import-failed toast and leave headerFont
        // empty.
        shadowOf(kit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAFont)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kit.getString(StringIds.brand_font_import_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", kit.headerFont);
    }
}
