/*
 * Runnable that ends a failed purchase attempt by clearing the manager's purchaseInFlight flag and
 * passing one of two fixed error messages to the purchase callback through notifyError.
 */
package com.talnedor.birthdayinvitation.inapp;

public final class BillingErrorRunnable2 implements Runnable {
    public final int variant;
    public final BillingManager billingManager;
    public final PurchaseCallback purchaseCallback;

    public BillingErrorRunnable2(BillingManager billingManager, PurchaseCallback purchaseCallback, int i) {
        this.variant = i;
        this.billingManager = billingManager;
        this.purchaseCallback = purchaseCallback;
    }

    @Override
    public final void run() {
        // Variant 0 reports that product details could not load; any other value reports the
        // billing service as unavailable.
        switch (this.variant) {
            case 0:
                // The flag is cleared before notifyError, so the callback already sees the manager
                // as no longer in flight.
                this.billingManager.purchaseInFlight = false;
                this.billingManager.notifyError(this.purchaseCallback, "Could not load product details. Check your internet connection.");
                return;
            default:
                this.billingManager.purchaseInFlight = false;
                this.billingManager.notifyError(this.purchaseCallback, "Billing service unavailable. Please try again.");
                return;
        }
    }
}
