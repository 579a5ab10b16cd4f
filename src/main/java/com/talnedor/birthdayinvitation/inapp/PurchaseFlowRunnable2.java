/*
 * Runnable that starts a purchase for one product and plan. Variant 0 launches the billing flow at
 * once. Any other variant first checks the manager's purchasesStatus value; if it holds no
 * entries, it asks for product details and schedules a variant-0 copy of itself for success and
 * BillingErrorRunnable2 variant 0 for failure, and otherwise it launches at once.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.app.Activity;

import java.util.List;

public final class PurchaseFlowRunnable2 implements Runnable {
    /**
     * 0 means launch now, and other values check for loaded data first; the follow-up built below
     * uses 0, so it cannot loop back into another query.
     */
    public final int variant;
    public final BillingManager billingManager;
    public final Activity activity;
    public final String productId;
    public final String planId;
    public final PurchaseCallback purchaseCallback;

    public PurchaseFlowRunnable2(BillingManager billingManager, Activity activity, String str, String str2, PurchaseCallback purchaseCallback, int i) {
        this.variant = i;
        this.billingManager = billingManager;
        this.activity = activity;
        this.productId = str;
        this.planId = str2;
        this.purchaseCallback = purchaseCallback;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                this.billingManager.launchBillingFlow(this.activity, this.productId, this.planId, this.purchaseCallback);
                return;
            default:
                BillingManager billingManager = this.billingManager;
                // A null value, as before any value has been set, is treated the same as an empty
                // list.
                List list = (List) billingManager.purchasesStatus.getValue();
                Activity activity = this.activity;
                String productId = this.productId;
                String planId = this.planId;
                PurchaseCallback purchaseCallback = this.purchaseCallback;
                // Without loaded product details, query them first and launch afterwards
                if (list == null || list.isEmpty()) {
                    // On failure the user gets the product-details error message and the in-flight
                    // flag is cleared.
                    billingManager.queryProductDetails(new PurchaseFlowRunnable2(billingManager, activity, productId, planId, purchaseCallback, 0), new BillingErrorRunnable2(billingManager, purchaseCallback, 0));
                    return;
                } else {
                    billingManager.launchBillingFlow(activity, productId, planId, purchaseCallback);
                    return;
                }
        }
    }
}
