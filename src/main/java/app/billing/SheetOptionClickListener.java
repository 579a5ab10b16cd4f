/*
 * Handles the option buttons of InvitePackagesBottomSheet. The buttons close the sheet, buy the
 * selected plan, query purchases, open a web page, or show the terms of use. Querying purchases
 * needs a stored auth token. With a token, the query runs at once when the billing client is
 * connected, or after a fresh connection attempt. Without a token, Google sign-in starts through
 * the sheet's launcher.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.actions.DispatchRunnable;
import app.res.StringIds;

import com.android.billingclient.api.BillingClient;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.inapp.PurchaseManager;
import com.talnedor.birthdayinvitation.inapp.TermsOfUseBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Click listener for the option buttons of InvitePackagesBottomSheet; kind selects the action.
 */
public final class SheetOptionClickListener implements View.OnClickListener {

    public final InvitePackagesBottomSheet sheet;
    public final int kind;

    public SheetOptionClickListener(InvitePackagesBottomSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind  = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: // close
                // dismissAllowingStateLoss still closes the sheet after its state has been saved,
                // where dismiss would throw.
                sheet.dismissAllowingStateLoss();
                break;

            case 1: // purchase
                sheet.purchaseSelectedPlan();
                break;

            case 2: // query purchases when signed in, otherwise start sign-in
                // Any non-null token counts as signed in; its value is not checked here.
                if (EventApi.getAuthToken(sheet.requireContext()) != null) {
                    PurchaseManager manager = sheet.billingManager;
                    app.callbacks.CallbackDispatcher handler = new app.callbacks.CallbackDispatcher(6, sheet);
                    DispatchRunnable onReady = new DispatchRunnable(manager, 17, handler);
                    androidx.appcompat.app.o_2 onFailure = new androidx.appcompat.app.o_2(7, handler);
                    BillingClient client = manager.billingClient;
                    if (client.isReady()) {
                        // When connected, the ready action is posted to the manager's handler
                        // rather than run inline, so it runs after this click returns.
                        manager.mainHandler.post(onReady);
                    } else {
                        // reconnectPending is raised before the connection starts; the connection
                        // listener gets the manager and both the ready and the failure actions.
                        manager.reconnectPending = true;
                        client.startConnection(
                                new app.datastore.ValueChangeListener(12, manager, onReady, onFailure, false));
                    }
                } else {
                    // The flag is set to 2 before launching and set back to 0 if building or
                    // launching the intent throws, so a failed start leaves no pending sign-in.
                    sheet.signInInProgress = 2;
                    try {
                        Context ctx = sheet.requireContext();
                        GoogleSignInOptions gso =
                                new GoogleSignInOptions.Builder(
                                        GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestIdToken(ctx.getString(StringIds.server_client_id))
                                        .requestEmail().build();
                        sheet.signInLauncher.launch(
                                GoogleSignIn.getClient(ctx.getApplicationContext(), gso)
                                        .getSignInIntent());
                    } catch (Exception e) {
                        sheet.signInInProgress = 0;
                        sheet.showToast("Couldn't start sign-in.");
                    }
                }
                break;

            case 3: // open the developer site
                // With no app to open the link, startActivity throws ActivityNotFoundException; it
                // is ignored, so the click does nothing.
                try {
                    sheet.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://publisher.example/view/site")));
                } catch (Exception ignored) {}
                break;

            default: // terms of use
                // Every kind other than 0 to 3, negatives included, opens the terms sheet through
                // the parent fragment manager.
                TermsOfUseBottomSheetFragment.showIfNotShown(sheet.getParentFragmentManager());
                break;
        }
    }
}
