/*
 * Runs one of two follow-ups for the pre-trial reminder screen: value 0 calls proceedToNext. Any
 * other value starts HomeActivity with the given intent flags, fades between the screens and
 * finishes the reminder screen.
 */
package app.ui.onboarding;

import android.content.Intent;

import com.talnedor.birthdayinvitation.onboarding.PreTrialReminderActivity;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

public final class PreTrialRunnable implements Runnable {
    public PreTrialRunnable(PreTrialReminderActivity preTrialReminderActivity, int dp_24) {
        this.dp_24 = dp_24;
        this.activity = preTrialReminderActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PreTrialReminderActivity preTrialReminderActivity = this.activity;
        switch (this.dp_24) {
            case 0: {
                int i2 = PreTrialReminderActivity.NO_FLAGS;
                preTrialReminderActivity.proceedToNext();
                return;
            }
            default: {
                int i2 = PreTrialReminderActivity.NO_FLAGS;
                Intent intent = new Intent(preTrialReminderActivity, HomeActivity.class);
                intent.addFlags(268468224);
                preTrialReminderActivity.startActivity(intent);
                // Must follow startActivity directly, replacing the default transition with a
                // cross fade.
                preTrialReminderActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Finishing removes the reminder screen, so back from home cannot return to it.
                preTrialReminderActivity.finish();
                return;
            }
        }
    }


    public final int dp_24;

    public final PreTrialReminderActivity activity;
}
