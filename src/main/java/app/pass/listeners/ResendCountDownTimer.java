/*
 * Sixty-second countdown, ticking each second, that shows the seconds left in gray on the verify
 * sheet's resend text, then enables the resend layout and sets the text back to Resend in the
 * primary color when it ends.
 */
package app.pass.listeners;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.bumptech.glide.g_2;

import app.res.ColorResources;

public final class ResendCountDownTimer extends CountDownTimer {

    public final com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet sheet;

    public ResendCountDownTimer(com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet sheet) {
        super(60000L, 1000L);
        this.sheet = sheet;
    }

    @Override
    public final void onFinish() {
        com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet sheet = this.sheet;
        // The sheet may be detached before the timer ends, so both callbacks stop before touching
        // its views.
        if (!sheet.isAdded()) {
            return;
        }
        sheet.resendLayout.setEnabled(true);
        sheet.resendOtpView.setText("Resend");
        if (sheet.getContext() != null) {
            sheet.resendOtpView.setTextColor(g_2.h(sheet.getContext(), ColorResources.colorPrimary));
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet sheet = this.sheet;
        if (!sheet.isAdded()) {
            return;
        }
        // Integer division truncates, so 59400 ms left shows Resend in 59s.
        long remaining = millisUntilFinished / 1000L;
        sheet.resendOtpView.setText(String.format(java.util.Locale.US, "Resend in %ds", remaining));
        sheet.resendOtpView.setTextColor(Color.GRAY);
    }
}
