/*
 * Runnable that ends a pending purchase on the InvitePackagesBottomSheet held as the dispatcher's
 * target by clearing its purchaseInProgress flag; mode 0 does only that, while any other mode also
 * shows a toast saying the billing service is unavailable.
 */
package com.talnedor.birthdayinvitation.inapp;

import app.billing.CallbackDispatcher;

import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;

public final class BillingErrorRunnable implements Runnable {
    public final int mode;
    public final CallbackDispatcher host;

    public BillingErrorRunnable(CallbackDispatcher dispatcher, int i) {
        this.mode = i;
        this.host = dispatcher;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The dispatcher's target must be an InvitePackagesBottomSheet, or this cast
                // throws ClassCastException.
                InvitePackagesBottomSheet invitePackagesBottomSheet = (InvitePackagesBottomSheet) this.host.target;
                invitePackagesBottomSheet.purchaseInProgress = false;

                break;
            default:
                InvitePackagesBottomSheet invitePackagesBottomSheet2 = (InvitePackagesBottomSheet) this.host.target;
                invitePackagesBottomSheet2.purchaseInProgress = false;

                invitePackagesBottomSheet2.showToast("Billing service unavailable. Please try again.");
                break;
        }
    }
}
