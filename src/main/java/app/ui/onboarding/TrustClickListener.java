/*
 * Click handler that moves the trust screen on through its goToNextScreen, whatever dp_24 holds.
 */
package app.ui.onboarding;

import android.view.View;

import com.talnedor.birthdayinvitation.onboarding.TrustScreenActivity;

import java.util.ArrayList;

public final class TrustClickListener implements android.view.View.OnClickListener {
    public TrustClickListener(TrustScreenActivity activity, int dp_24) {
        this.dp_24 = dp_24;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ArrayList items = TrustScreenActivity.cachedTrustItems;
        this.activity.goToNextScreen();
    }

    public final int dp_24;

    public final TrustScreenActivity activity;
}
