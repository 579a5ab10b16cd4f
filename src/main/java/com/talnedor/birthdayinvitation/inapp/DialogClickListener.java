/*
 * One click handler shared by the buttons of NewcomerOfferDialog, with the action code choosing
 * the behaviour. Code 0 dismisses, 1 buys the one-year subscription, 2 restores purchases, 3 opens
 * the privacy page, and any other code opens the terms page.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.callbacks2.PurchaseCallbackRouter;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final NewcomerOfferDialog dialog;

    public DialogClickListener(NewcomerOfferDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                dialog.dismiss();
                break;

            case 1:
                // busy blocks repeat purchase taps. It and the claim button state are set before
                // the purchase starts, and the dialog is passed to PurchaseCallbackRouter.
                if (!dialog.busy) {
                    FragmentActivity activity = dialog.getActivity();
                    // getActivity is null when the dialog is detached; in that case the tap does
                    // nothing and busy stays false.
                    if (activity != null) {
                        dialog.busy = true;
                        dialog.setClaimButtonState(true);
                        BillingManager.getInstance(dialog.requireContext())
                                .startPurchase(activity, "birthday_invitation_one_year", null, new PurchaseCallbackRouter(18, dialog));
                    }
                }
                break;

            case 2:
                // Restore does not check busy; DialogResultObserver receives the refresh result.
                dialog.setClaimButtonState(true);
                BillingManager.getInstance(dialog.requireContext()).refreshPurchases(new DialogResultObserver(dialog));
                break;

            case 3:
                try {
                    // Exceptions, such as no app being able to open the page, are swallowed, so
                    // the tap simply does nothing.
                    dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://yourapp.com/privacy")));
                } catch (Exception ignored) {
                }
                break;

            default:
                try {
                    dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://yourapp.com/terms")));
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
