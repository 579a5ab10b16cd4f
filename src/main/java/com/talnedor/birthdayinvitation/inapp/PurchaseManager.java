/*
 * Drives Play Billing for five one-time RSVP packages. queryProductDetails asks for details of
 * every id in productIds, and its results go to a CallbackRouter. launchPurchaseFlow looks up a
 * product in productDetailsById, opens the Play purchase sheet, and reports failures to the
 * InvitePackagesBottomSheet behind the dispatcher. Play then calls onPurchasesUpdated. That method
 * passes each completed purchase to handlePurchase. It posts cancellation, restore and error
 * handling to the main thread for the current purchaseCallback.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;
import com.google.android.gms.internal.measurement.m4_2;

import app.actions.DispatchRunnable;
import app.seldara.CallbackRouter;
import androidx.appcompat.app.o_2;
import app.billing.CallbackDispatcher;
import app.billing.InvitePurchaseResultCallback;
import billing.PurchaseObserver;
import app.datastore.ValueChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PurchaseManager implements PurchasesUpdatedListener {

    /**
     * The query loop reads exactly five indices, so adding an id here also needs the loop bound
     * changed.
     */
    public static final String[] productIds = {"com.talnedor.birthdayinvitation.rsvp.silver",
            "com.talnedor.birthdayinvitation.rsvp.gold", "com.talnedor.birthdayinvitation.rsvp.platinum",
            "com.talnedor.birthdayinvitation.rsvp.diamond", "com.talnedor.birthdayinvitation.rsvp.elite"};

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final BillingClient billingClient;
    /**
     * Keyed by product id; a launch for an id with no entry fails with a toast.
     */
    public final HashMap productDetailsById = new HashMap();
    /**
     * Set when the already-owned path has to start a connection before restoring.
     */
    public boolean reconnectPending;
    /** Told when product details arrive, so the sheet can show the prices. */
    public InvitePurchaseResultCallback callback;
    /** The purchase in progress; its target is the InvitePackagesBottomSheet. */
    public CallbackDispatcher purchaseCallback;
    public PurchaseObserver observer;

    public PurchaseManager(Context context) {
        // Pending purchases are allowed for one-time products; they reach onPurchasesUpdated but
        // handlePurchase ignores any purchase that is not yet in the purchased state.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build())
            .enableAutoServiceReconnection()
            .build();
    }

    /**
     * Requests every package as type "inapp", meaning one-time products rather than subscriptions.
     */
    public final void queryProductDetails() {
        ArrayList products = new ArrayList();
        for (int i = 0; i < 5; i++) {
            String id = productIds[i];
            products.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType("inapp")
                .build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build();

        CallbackRouter callback = new CallbackRouter(9, this);
        billingClient.queryProductDetailsAsync(params, callback);

    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List list) {
        // Read once so that every branch below uses the same callback even if the field is
        // reassigned meanwhile.
        CallbackDispatcher callback = purchaseCallback;

        int code = result.getResponseCode();

        // A response of OK with a null list skips this branch and the next two, so it is reported
        // through the generic error path at the end.
        if (code == BillingClient.BillingResponseCode.OK && list != null) {

            for (Purchase purchase : (List<Purchase>) list) {
                handlePurchase(purchase, callback);
            }

            return;
        }

        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (callback != null) {
                // A cancellation is reported only when a purchase callback is set, and always on
                // the main thread.
                mainHandler.post(new BillingErrorRunnable(callback, 0));
            }
            return;
        }

        if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Restore the existing purchases, connecting the client first if needed.
            m4_2 runnable = new m4_2(this, 8, callback);
            DispatchRunnable restoreRunnable = new DispatchRunnable(this, 17, runnable);
            o_2 purchasesListener = new o_2(7, runnable);

            // A ready client restores at once; otherwise the client connects first and the restore
            // is handed to the connection listener.
            if (billingClient.isReady()) {
                mainHandler.post(restoreRunnable);
            } else {
                reconnectPending = true;
                billingClient.startConnection(new ValueChangeListener(12, this, restoreRunnable, purchasesListener, false));
            }
            return;
        }

        // Any other response code goes to the callback with the raw BillingResult.
        if (callback != null) {
            mainHandler.post(new DispatchRunnable(callback, 16, result));
        }
    }

    public final void launchPurchaseFlow(Activity activity, String productId, CallbackDispatcher sheetRef) {
        // Precondition: the dispatcher's target must be the bottom sheet, or this cast throws.
        InvitePackagesBottomSheet sheet = (InvitePackagesBottomSheet) sheetRef.target;

        ProductDetails details = (ProductDetails) productDetailsById.get(productId);
        if (details == null) {
            // Clearing purchaseInProgress lets the sheet accept another tap.
            sheet.purchaseInProgress = false;
            sheet.showToast("Product not found. Check the Play Console product ids.");
            return;
        }
        // Launch the Play purchase sheet for this plan.
        ArrayList<BillingFlowParams.ProductDetailsParams> details2 = new ArrayList<>();
        details2.add(BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
            .build());

        BillingFlowParams params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(details2)
            .build();
        // This result only says whether the sheet opened; the purchase outcome arrives later in
        // onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity, params);

        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            String msg = "Could not open billing: " + result.getDebugMessage();
            sheet.purchaseInProgress = false;
            sheet.showToast(msg);

        }
    }



    public final void handlePurchase(Purchase purchase, CallbackDispatcher callback) {
        // State 1 is PURCHASED in Play Billing, so pending or unspecified purchases end here.
        if (purchase.getPurchaseState() != 1) return;

        List<String> products = purchase.getProducts();
        // Only the first product of a purchase is treated as the package; a purchase with no
        // products is dropped.
        String packageId = (products == null || products.isEmpty()) ? null : products.get(0);
        if (packageId == null) return;

        String orderId = purchase.getOrderId();

        // Without a callback, nothing is done with the purchase.
        if (callback != null) {
            BackgroundTask task = new BackgroundTask(
                callback, packageId, purchase, orderId, 3
            );
            mainHandler.post(task);
        }
    }




}
