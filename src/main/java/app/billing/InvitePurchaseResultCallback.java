package app.billing;

import androidx.activity.result.ActivityResult;

import androidx.activity.result.ActivityResultCallback;
import app.ui.delay.CallbackHolder;

import com.talnedor.birthdayinvitation.inapp.GoogleSignInHelper;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;

/** Passes the Google sign-in result of InvitePackagesBottomSheet on to the sign-in helper. */
public final class InvitePurchaseResultCallback implements ActivityResultCallback {

    public final InvitePackagesBottomSheet sheet;

    public InvitePurchaseResultCallback(InvitePackagesBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onActivityResult(Object result) {
        // The result must be an ActivityResult; any other type throws ClassCastException. Its data
        // field goes to the helper with a holder tied to the sheet.
        ActivityResult r = (ActivityResult) result;
        GoogleSignInHelper.handleSignInResult(
                sheet.requireContext(), r.getData(),
                new CallbackHolder(7, sheet));
    }
}
