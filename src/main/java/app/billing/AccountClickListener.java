/*
 * Each instance is bound to one account-screen button by the mode fixed at construction, and every
 * click runs just that mode's branch against the stored activity. No state changes between clicks.
 * Results come back elsewhere: sign-in through the activity's launcher, sign-out through
 * AccountActionRunnable, and deletion through ConfirmDialogListener once the user confirms.
 */
package app.billing;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.editor.fragments.ConfirmDialogListener;
import com.talnedor.birthdayinvitation.inapp.GoogleSignInHelper;
import com.talnedor.birthdayinvitation.ui.events.AccountActivity;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The account screen's button dispatch, selected by {@code mode}: close,
 * Google sign-in, invite packages, sign-out, account deletion and the
 * password sign-in placeholder.
 */
public final class AccountClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick and never changes. Values 0 to 4 have their own branches; any
     * other value falls through to the toast.
     */
    public final int mode;
    public final AccountActivity activity;

    public AccountClickListener(AccountActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountActivity ctx = activity;
        switch (mode) {
            case 0:
                ctx.finish();
                return;
            case 1:
                // a missing client id or unavailable Play Services only shows a toast
                try {
                    // The launcher registered on the activity receives the sign-in result, so this
                    // branch only starts the flow and never sees the account.
                    ActivityResultLauncher launcher = ctx.accountLauncher;
                    // requestIdToken asks for an ID token issued for the server client id string,
                    // and requestEmail adds the account email to the result.
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(ctx.getString(StringIds.server_client_id))
                            .requestEmail()
                            .build();
                    launcher.launch(GoogleSignIn.getClient(ctx.getApplicationContext(), options).getSignInIntent());
                } catch (Exception e) {
                    Toast.makeText(ctx, "Couldn't start sign-in.", Toast.LENGTH_SHORT).show();
                }
                return;
            case 2:
                // The available-invites count is clamped at zero, so a count of -1 reaches the
                // sheet as 0.
                InvitePackagesBottomSheet.newInstance("setting_available_invites", Math.max(EventApi.getAvailableInvites(ctx), 0), 0, true)
                        .show(ctx.getSupportFragmentManager(), "invite_packages_setting");
                return;
            case 3:
                // Sign-out finishes asynchronously; AccountActionRunnable in mode 0 is what runs
                // afterwards.
                GoogleSignInHelper.signOut(ctx, new AccountActionRunnable(ctx, 0));
                return;
            case 4:
                // confirm before deleting the account
                AlertDialog.Builder b = new AlertDialog.Builder(ctx);
                b.setTitle(StringIds.account_delete);
                b.setMessage(StringIds.account_delete_confirm);
                // A null listener makes cancel just dismiss the dialog.
                b.setNegativeButton(android.R.string.cancel, null);
                // Only this button goes on to deletion, through ConfirmDialogListener in mode 2.
                b.setPositiveButton(StringIds.account_delete, new ConfirmDialogListener(2, ctx));
                b.show();
                return;
            default:
                Toast.makeText(ctx, "Password sign-in is coming soon.", Toast.LENGTH_SHORT).show();
        }
    }
}
