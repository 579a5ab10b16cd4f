/*
 * Shows a short toast on the given AccountActivity once an account action has finished, then asks
 * that activity to refresh its views. The integer passed at construction picks which message
 * appears.
 */
package app.billing;

import android.widget.Toast;

import com.talnedor.birthdayinvitation.ui.events.AccountActivity;

public final class AccountActionRunnable implements Runnable {
    public final int kind;
    public final AccountActivity activity;

    /**
     * The activity serves both as the toast's Context and as the refresh target. run touches
     * views, so it has to execute on the activity's UI thread.
     */
    public AccountActionRunnable(AccountActivity accountActivity, int kind) {
        this.kind = kind;
        this.activity = accountActivity;
    }

    @Override
    public final void run() {
        // Kind 0 reports sign-out and any other kind reports account removal. Both then refresh
        // the account state.
        switch (kind) {
            case 0:
                {
                    Toast.makeText(activity, "Signed out", Toast.LENGTH_SHORT).show();
                    activity.updateViews();
                    return;
                }
            default:
                {
                    Toast.makeText(activity, "Account removed from this device", Toast.LENGTH_SHORT).show();
                    activity.updateViews();
                    return;
                }
        }
    }
}
