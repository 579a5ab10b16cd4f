/*
 * Runnable that starts a purchase through PurchaseManager for one product id, either immediately
 * or after checking that its product details are loaded. Mode 0 calls launchPurchaseFlow directly;
 * mode 1 looks the product up in productDetailsById and, if it is absent, requests details and
 * schedules a mode 0 runnable on the main handler instead.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.billing.CallbackDispatcher;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;

public final class PurchaseFlowRunnable implements Runnable {
    public final int mode;
    public final String productId;
    public final PurchaseManager helper;
    public final Activity activity;
    public final CallbackDispatcher callback;

    /**
     * Activity-before-id argument order selects mode 0, the direct launch.
     */
    public PurchaseFlowRunnable(PurchaseManager purchaseManager, Activity activity, String str, CallbackDispatcher callbackDispatcher) {
        this.mode = 0;
        this.helper = purchaseManager;
        this.activity = activity;
        this.productId = str;
        this.callback = callbackDispatcher;
    }

    /**
     * Id-before-activity argument order selects mode 1, which checks for loaded details before
     * launching.
     */
    public PurchaseFlowRunnable(PurchaseManager purchaseManager, String str, FragmentActivity fragmentActivity, CallbackDispatcher callbackDispatcher) {
        this.mode = 1;
        this.helper = purchaseManager;
        this.productId = str;
        this.activity = fragmentActivity;
        this.callback = callbackDispatcher;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PurchaseManager purchaseManager = this.helper;
                purchaseManager.launchPurchaseFlow(this.activity, this.productId, this.callback);
                break;
            default:
                final PurchaseManager purchaseManager2 = this.helper;
                HashMap<String, ProductDetails> hashMap = purchaseManager2.productDetailsById;
                final String s = this.productId;

                ProductDetails obj2 = (ProductDetails) hashMap.get(s);
                Activity activity = this.activity;
                CallbackDispatcher callback = this.callback;
                // Details not loaded yet: query them and retry shortly
                if (obj2 == null) {
                    purchaseManager2.queryProductDetails();
                    // The retry is a mode 0 runnable, so after 800 ms it launches once without
                    // checking the map again, even if the query has not finished; there is no
                    // second retry.
                    purchaseManager2.mainHandler.postDelayed(new PurchaseFlowRunnable(purchaseManager2, activity, s, callback), 800L);
                } else {
                    PurchaseManager purchaseManager4 = purchaseManager2;
                    Activity activity3 = activity;
                    String str = s;
                    CallbackDispatcher callbackDispatcher = callback;
                    purchaseManager4.launchPurchaseFlow(activity3, str, callbackDispatcher);

                }
                break;
        }
    }
}
