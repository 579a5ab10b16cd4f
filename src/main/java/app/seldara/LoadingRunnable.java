/*
 * A Runnable that switches SeldaRaResultActivity between busy and idle. Mode 0 shows the progress
 * overlay and disables the use-logo and regenerate buttons. Any other mode hides the overlay and
 * hands control to the template helper to show an ad and continue.
 */
package app.seldara;

import android.view.View;

import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity;

public final class LoadingRunnable implements java.lang.Runnable {

    public final SeldaRaResultActivity activity;

    public final int mode;

    public LoadingRunnable(SeldaRaResultActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                if (activity.progressOverlay != null) {
                    activity.progressOverlay.setVisibility(View.VISIBLE);
                }
                if (activity.useLogoButton != null) {
                    activity.useLogoButton.setEnabled(false);
                }
                if (activity.regenerateButton != null) {
                    activity.regenerateButton.setEnabled(false);
                }
                break;
            }
            default: {
                if (activity.progressOverlay != null) {
                    activity.progressOverlay.setVisibility(View.GONE);
                }
                // Unlike the views above, templateHelper is not checked for null, so it must be
                // set before this mode runs.
                activity.templateHelper.showAdThenContinue();
                break;
            }
        }
    }
}
