/*
 * Click handler that makes the intro video activity run showAdAndContinue, the same step the
 * completion listener takes when the video ends, whatever dp_24 holds.
 */
package app.ui.onboarding;

import android.view.View;

import com.talnedor.birthdayinvitation.onboarding.IntroVideoActivity;

public final class IntroClickListener implements android.view.View.OnClickListener {
    public IntroClickListener(IntroVideoActivity activity, int dp_24) {
        this.dp_24 = dp_24;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i2 = IntroVideoActivity.UNSET_VALUE;
        this.activity.showAdAndContinue();
    }

    public final int dp_24;

    public final IntroVideoActivity activity;
}
