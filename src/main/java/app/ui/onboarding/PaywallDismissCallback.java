/*
 * Waits for the paywall bottom sheet's view to be destroyed, then unregisters itself so it reacts
 * only once. It shows an interstitial unless the activity has already shown one, passing a
 * PreTrialRunnable with value 1, whose run opens the home screen.
 */
package app.ui.onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.onboarding.PreTrialReminderActivity;

public final class PaywallDismissCallback extends FragmentManager.FragmentLifecycleCallbacks {
    public PaywallDismissCallback(PreTrialReminderActivity preTrialReminderActivity) {
        this.activity = preTrialReminderActivity;
    }

    @Override // FragmentManager.FragmentLifecycleCallbacks
    public final void onFragmentViewDestroyed(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment instanceof PaywallBottomSheetFragment) {
            // Unregistering before anything else means later fragment teardowns on this manager
            // never reach this callback again.
            fragmentManager.unregisterFragmentLifecycleCallbacks(this);
            int i2 = PreTrialReminderActivity.NO_FLAGS;
            PreTrialReminderActivity preTrialReminderActivity = this.activity;
            if (preTrialReminderActivity.interstitialShown) {
                return;
            }
            // The flag is set before the ad is requested, so any other path that checks
            // interstitialShown will not show a second ad.
            preTrialReminderActivity.interstitialShown = true;
            AdManager.getInstance().showInterstitialAd(preTrialReminderActivity, new PreTrialRunnable(preTrialReminderActivity, 1));
        }
    }

    public final PreTrialReminderActivity activity;
}
