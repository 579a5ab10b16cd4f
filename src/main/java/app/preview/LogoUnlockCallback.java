/*
 * Passes the rewarded unlock ad's two outcomes to LogoPreviewActivity. A cancel calls
 * handleUnlockCancelled and a successful unlock calls handleUnlocked, with nothing done between.
 */
package app.preview;

import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;

// LogoPreviewActivity 보상형 광고 잠금 해제 결과 전달
public final class LogoUnlockCallback implements com.talnedor.birthdayinvitation.ads.RewardedUnlockAd.UnlockCallback {
    public final LogoPreviewActivity activity;
    public LogoUnlockCallback(LogoPreviewActivity activity) { this.activity = activity; }

    @Override
    public final void onCancelled() {
        activity.handleUnlockCancelled();
    }

    @Override
    public final void onUnlocked() {
        activity.handleUnlocked();
    }
}
