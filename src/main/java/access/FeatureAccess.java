package access;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;

import app.pro.ProStatus;

/** Gates a Pro feature: a Pro user goes straight on, anyone else sees the paywall for that feature. */
public final class FeatureAccess {
    private FeatureAccess() {}

    public static void requireAccess(Activity activity, FragmentManager fragmentManager, String feature, Runnable onGranted) {
        if (ProStatus.isPro(activity)) {
            onGranted.run();
        } else {
            PaywallBottomSheetFragment.showIfNotShown(fragmentManager, feature);
        }
    }
}
