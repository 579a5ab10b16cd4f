/*
 * Runnable with two behaviours chosen by variant. Variant 0 asks the BillingManager to query
 * active purchases, passing a CallbackHost that holds the manager, the code 10 and the result
 * callback. Any other value posts a task wrapping the callback to the manager's mainHandler.
 */
package com.talnedor.birthdayinvitation.inapp;

import app.compat.CallbackHost;

/**
 * Either queries the active purchases for the callback or posts the callback
 * onto the main thread.
 */
public final class ProductLoadRunnable implements Runnable {
    public final int variant;
    public final BillingManager billingManager;
    public final ResultCallback resultCallback;

    public ProductLoadRunnable(BillingManager billingManager, ResultCallback resultCallback, int i) {
        this.variant = i;
        this.billingManager = billingManager;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                this.billingManager.queryActivePurchases(new CallbackHost(this.billingManager, 10, this.resultCallback));
                return;
            default:
                // Because the task is posted, the callback runs on a later turn of the handler's
                // looper, not inside this run call.
                this.billingManager.mainHandler.post(new androidx.appcompat.app.o_2(9, this.resultCallback));
                return;
        }
    }
}
