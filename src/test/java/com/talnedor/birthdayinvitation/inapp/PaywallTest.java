/*
 * Robolectric tests drive the app's purchase, ad and update paths as they answer with no Play
 * Store: the Home Pro button's paywall, the VIP sheet opened from settings, restore purchase,
 * banner and interstitial ads, and the in-app update check. Each test begins in freshInstall,
 * which clears the stored session preferences so no purchase flag or sheet state carries over from
 * an earlier test. Taps that start billing are asynchronous, so tests wait with
 * TestServer.idleUntil on an in-progress flag before checking the outcome. paid() is then asserted
 * false after every attempt.
 */
package com.talnedor.birthdayinvitation.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.ads.AdGate;
import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.sticker.BaseFragmentActivity;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.talnedor.birthdayinvitation.ui.settings.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.res.StringIds;
import app.res.ViewIds;

/** The paywall and the VIP sheet with Play Billing as it answers here: no Play Store, so nothing is ever paid. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @Before
    public void freshInstall() throws Exception {
        TestServer.origin();
        // Clearing with commit rather than apply writes the empty store synchronously, before the
        // test body reads any flag.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).getTinyDB().prefs.edit().clear().commit();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static boolean paid() {
        // Either source reporting ad-free counts as paid, so an assertion on false needs the
        // billing manager and the stored session flag both to show no purchase.
        return BillingManager.getInstance(app()).isAdFree() || SessionManager.getInstance(app()).isAdFreePurchased();
    }

    @Test
    public void homeProButtonShowsThePaywallAndAPurchaseEndsUnpaid() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(ViewIds.btnPro).performClick();
        // Idling the main looper lets the sheet's fragment transaction run, so findFragmentByTag
        // can find it.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = home.getSupportFragmentManager();
        PaywallBottomSheetFragment paywall = (PaywallBottomSheetFragment) fm.findFragmentByTag("PaywallBottomSheet");
        assertEquals("home_pro_button", paywall.requireArguments().getString("source"));
        assertEquals("3 days for free", paywall.trialHeaderText.getText().toString());
        assertEquals(home.getString(StringIds.paywall_then_price_placeholder), paywall.perYearText.getText().toString());

        paywall.getView().findViewById(ViewIds.btn_cta_card).performClick();
        // The click sets the flag at once and it clears only when billing answers, so waiting on
        // it instead of on a fixed delay covers a slow billing connection.
        assertTrue(paywall.purchaseInProgress);
        TestServer.idleUntil(() -> !paywall.purchaseInProgress);
        assertFalse(paywall.purchaseInProgress);
        // Without product details the paywall reports this toast and ends the attempt without a
        // purchase.
        assertEquals("Could not load product details. Check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(paid());

        paywall.getView().findViewById(ViewIds.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("PaywallBottomSheet"));
        // Closing the unpaid paywall from Home hands on to the rate-us sheet.
        assertNotNull(fm.findFragmentByTag("RateUsBottomSheet"));
    }

    @Test
    public void vipSheetFromSettingsOffersFourPlansAndBuysNothing() throws Exception {
        Intent intent = new Intent(app(), BaseFragmentActivity.class).putExtra("EXTRA_FRAGMENT_SIGNUP", 1);
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        SettingFragment settings = (SettingFragment) host.getSupportFragmentManager().findFragmentById(ViewIds.container);
        assertEquals(View.VISIBLE, settings.btnRestorePurchase.getVisibility());
        settings.btnPremium.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VipSubscriptionBottomSheetFragment vip = (VipSubscriptionBottomSheetFragment) host.getSupportFragmentManager().findFragmentByTag("VipSubscriptionSheet");
        assertEquals("setting_screen_premium", vip.requireArguments().getString("source"));
        // The yearly plan starts selected; tapping the monthly card changes which plan id the CTA
        // buys.
        assertEquals("birthday_invitation_one_year", vip.selectedPlan);
        vip.monthlyCard.performClick();
        assertEquals("birthday_invitation_one_month", vip.selectedPlan);

        vip.ctaCard.performClick();
        BillingManager billing = BillingManager.getInstance(app());
        // The VIP sheet's purchase state lives on the shared BillingManager, not on the sheet, so
        // the wait polls the manager.
        TestServer.idleUntil(() -> !billing.purchaseInFlight);
        assertFalse(billing.purchaseInFlight);
        assertFalse(paid());

        vip.dismiss();
        settings.btnRestorePurchase.performClick();
        // String.valueOf keeps a null latest toast, before any toast is shown, from throwing, so
        // the wait keeps polling.
        TestServer.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Could not restore"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not restore"));
        assertFalse(paid());
        // Nothing was restored, so the restore button stays offered.
        assertEquals(View.VISIBLE, settings.btnRestorePurchase.getVisibility());
    }

    @Test
    public void adsFindNoFillSoTheBannerHidesAndTransitionsGoOn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The ad view is still added to the banner container, but with no fill the container is
        // hidden.
        assertEquals(1, home.bannerContainer.getChildCount());
        assertEquals(View.GONE, home.bannerContainer.getVisibility());

        int[] continued = {0};
        // With no interstitial loaded, the transition runs its continuation straight away; the
        // counter checks it runs exactly once.
        AdGate.showInterstitialAtTransition(home, "template_select", 1, () -> continued[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, continued[0]);
        assertFalse(AdManager.getInstance().isInterstitialLoaded());
    }

    @Test
    public void updateCheckWithoutThePlayStoreLeavesHomeAsItIs() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Task<AppUpdateInfo> check = home.appUpdateHelper.appUpdateManager.getAppUpdateInfo();
        // Without the Play Store the update task fails; waiting for it to complete lets Home's
        // handling of that failure run before the checks.
        TestServer.idleUntil(check::isComplete);
        assertTrue(check.getException() instanceof InstallException);
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND, ((InstallException) check.getException()).getErrorCode());
        shadowOf(Looper.getMainLooper()).idle();
        // A failed update check neither finishes Home nor drops its current fragment.
        assertFalse(home.isFinishing());
        assertNotNull(home.currentFragment);
    }
}
