/*
 * Handles the two action buttons of the remove-watermark dialog. Each click first dismisses the
 * stored dialog. Action 0 then preloads and shows a rewarded ad with a LogoUnlockCallback for the
 * activity, and any other action calls unlockAfterAd directly.
 */
package app.preview;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

import com.talnedor.birthdayinvitation.ads.RewardedUnlockAd;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;

public final class WatchAdClickListener implements android.view.View.OnClickListener {
    public final AlertDialog dialog;
    public final LogoPreviewActivity activity;
    public final int action;

    public WatchAdClickListener(LogoPreviewActivity activity, AlertDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        LogoPreviewActivity logoPreviewActivity = activity;
        AlertDialog kVar = dialog;
        switch (action) {
            case 0:
                kVar.dismiss();
                RewardedUnlockAd.preload();
                // What happens once the ad finishes is left to LogoUnlockCallback.
                RewardedUnlockAd.showAd(logoPreviewActivity, new LogoUnlockCallback(logoPreviewActivity));
                break;
            default:
                kVar.dismiss();
                logoPreviewActivity.unlockAfterAd();
                break;
        }
    }
}
