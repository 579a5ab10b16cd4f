/*
 * Runs Google Play Billing for the whole app from one instance that is created on first use. It
 * connects the BillingClient, loads subscription details into purchasesStatus, launches purchase
 * sheets, and turns purchase updates into the ad-free flag kept in SessionManager and mirrored in
 * adFreeStatus. Most work goes through runWhenReady, which posts a task to the main thread once
 * the client is ready, or a failure task once the attempt count reaches three. startPurchase
 * stores the caller's callback in pendingCallback and sets purchaseInFlight. onPurchasesUpdated
 * and handlePurchase later clear both and report to that callback on the main thread.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talnedor.birthdayinvitation.ads.AdTaskAdapter;
import com.talnedor.birthdayinvitation.ads.PreferenceClass;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import app.actions.DispatchRunnable;
import analytics.Analytics;
import app.callbacks2.ListenerRouter;
import app.compat.AckResponseListener;
import app.compat.CallbackHost;
import app.listeners.InAppDetailsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * App-wide Google Play Billing handler. Owns the BillingClient and reports the
 * ad-free entitlement back to {@link SessionManager}.
 */
public final class BillingManager implements PurchasesUpdatedListener {
    /**
     * Only the four subscription ids are ever queried; LIFETIME_ID is only matched by
     * findProductFor against whatever list is already loaded.
     */
    private static final String LIFETIME_ID        = "bcm_pro_lifetime";
    private static final String SUB_ONE_YEAR       = "birthday_invitation_one_year"; // subs
    private static final String SUB_ONE_MONTH      = "birthday_invitation_one_month";
    private static final String SUB_THREE_MONTH    = "birthday_invitation_three_month";
    private static final String SUB_SIX_MONTH      = "birthday_invitation_six_month";

    /**
     * Empty, so queryProductDetails builds no in-app request at all.
     */
    public static final List<String> inAppIds = Collections.emptyList();
    /**
     * Sent as one SUBS batch by queryProductDetails, so the order here is the order of the request
     * list.
     */
    public static final List<String> subscriptionIds = Arrays.asList(SUB_ONE_YEAR, SUB_ONE_MONTH, SUB_THREE_MONTH, SUB_SIX_MONTH);

    public static final List<String> legacyIds  = Arrays.asList("com.sk.business.premium");
    /**
     * Tried first when findProductFor resolves the one-year sku, before any pricing-based
     * fallback.
     */
    public static final List<String> oneYearIds = Arrays.asList(SUB_ONE_YEAR);

    static {
        Arrays.asList(SUB_ONE_MONTH, SUB_THREE_MONTH, SUB_SIX_MONTH);
    }

    /**
     * Volatile with double-checked locking, so a thread that sees a non-null instance also sees
     * its fields fully built.
     */
    public static volatile BillingManager instance;

    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton never holds on to the
                    // Activity or Fragment that first asked for it.
                    instance = new BillingManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final Context context;
    public final BillingClient billingClient;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set to true before each startConnection call, so a later readiness check does not start a
     * second connection while one is in progress.
     */
    public boolean connecting = false;
    /**
     * Paths that finish a purchase read this, set it to null, and then report, so a later update
     * cannot fire the same callback twice.
     */
    public PurchaseCallback pendingCallback;

    /**
     * Seeded in the constructor and updated by setAdFree through postValue, so billing callback
     * threads can change it.
     */
    public final androidx.lifecycle.MutableLiveData<Boolean> adFreeStatus = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Starts as an empty list, so findProductFor returns null until publishProducts posts a merged
     * copy of the two lists below.
     */
    public final androidx.lifecycle.MutableLiveData<List<ProductDetails>> purchasesStatus = new androidx.lifecycle.MutableLiveData<>(new ArrayList<>());
    /**
     * Both detail lists are read under a lock on the list itself in publishProducts.
     */
    public final ArrayList<ProductDetails> inAppDetails = new ArrayList<>();
    public final ArrayList<ProductDetails> subscriptionDetails = new ArrayList<>();
    /**
     * Last known purchase, set by handlePurchase or rebuilt on demand from stored JSON by
     * getCachedPurchase.
     */
    public Purchase cachedPurchase;

    /**
     * Blocks repeat taps in startPurchase; the error, cancel, pending, suspended and finished
     * paths reset it.
     */
    public boolean purchaseInFlight = false;

    public BillingManager(Context ctx) {
        this.context = ctx;
        // LiveData setValue must run on the main thread, so the first getInstance call has to come
        // from it.
        adFreeStatus.setValue(SessionManager.getInstance(ctx).isAdFreePurchased());

        // Pending purchases are enabled for one-time products and prepaid plans, so PENDING states
        // can reach handlePurchase. Auto reconnection lets the library re-establish a dropped
        // service connection.
        billingClient = BillingClient.newBuilder(ctx)
                .setListener(this)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build())
                .enableAutoServiceReconnection()
                .build();

        // Uses the same guard as runWhenReady, so the constructor and later calls do not open
        // connections side by side.
        if (!connecting && !billingClient.isReady()) {
            connecting = true;
            billingClient.startConnection(new ListenerRouter(17, this));
        }

        // Queues a startup task for when the client is ready, starting the retry count at 0.
        runWhenReady(new androidx.lifecycle.i0_2(3, this), new com.talnedor.birthdayinvitation.editor.EditorIndexedRunnable(1), 0);
    }

    /**
     * A value that was never set, or null, counts as not ad-free.
     */
    public boolean isAdFree() { return Boolean.TRUE.equals(adFreeStatus.getValue()); }

    /**
     * Launches the Google Play purchase sheet.
     * <p>
     * For subscriptions, {@code offerToken} selects the offer to buy; {@code null} falls back
     * to the product's first offer.
     * <p>
     * If a purchase is cached, a subscription bought here replaces it via
     * {@link com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams}.
     */
    public void startPurchase(final FragmentActivity activity, final String productId, final String offerToken,
                              final PurchaseCallback callback) {
        if (purchaseInFlight) {
            return; // a Play purchase sheet is already up; ignore the rapid second tap
        }
        // Stored first because the result arrives later through onPurchasesUpdated, not through
        // this call chain.
        this.pendingCallback = callback;
        this.purchaseInFlight = true;
        // The error runnable runs only if the client does not become ready within runWhenReady's
        // attempts.
        runWhenReady(new PurchaseFlowRunnable2(this, activity, productId, offerToken, callback, 1),
                new BillingErrorRunnable2(this, callback, 1), 0);
    }

    public void launchBillingFlow(Activity activity, String productId, String offerToken,
                                  PurchaseCallback callback) {
        // findProductFor may return a different subscription when the exact id is not loaded.
        ProductDetails details = findProductFor(productId);
        if (details == null) {
            // Each early exit clears purchaseInFlight, because otherwise startPurchase would
            // ignore every later tap.
            purchaseInFlight = false;
            notifyError(callback, "Product not found. Check your Play Console product IDs.");
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder pb =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);

        // A product with one-time offer details is bought without an offer token; anything else is
        // treated as a subscription and needs one.
        boolean oneTime = details.getOneTimePurchaseOfferDetails() != null;
        if (!oneTime) {
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                purchaseInFlight = false;
                notifyError(callback, "No subscription offers available for this product.");
                return;
            }
            // Use the token the caller requested; fall back to the first offer if none was given.
            String token = (offerToken != null) ? offerToken : offers.get(0).getOfferToken();
            pb.setOfferToken(token);
        }
        params.add(pb.build());

        BillingFlowParams.Builder bf = BillingFlowParams.newBuilder().setProductDetailsParamsList(params);

        // A subscription replaces the cached purchase, if there is one.
        if (!oneTime && getCachedPurchase() != null) {
            Purchase oldP = getCachedPurchase();
            // getCachedPurchase is called again and checked, because it may rebuild the purchase
            // from stored JSON. Only a non-empty token is passed on as the old purchase.
            // CHARGE_PRORATED_PRICE switches the plan right away and charges the prorated
            // difference, keeping the billing cycle.
            if (oldP != null && oldP.getPurchaseToken() != null && !oldP.getPurchaseToken().isEmpty()) {
                bf.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(oldP.getPurchaseToken())
                                .setSubscriptionReplacementMode(
                                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE)
                                .build());
            }
        }

        // A non-OK code means the sheet did not open, so the in-flight flag is cleared here and
        // the debug message is reported.
        BillingResult result = billingClient.launchBillingFlow(activity, bf.build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            purchaseInFlight = false;
            notifyError(callback, "Could not open billing: " + result.getDebugMessage());
        }
    }

    /**
     * Records entitlement in SessionManager, the LiveData, the ad preference and analytics. The
     * preference and analytics steps each sit in their own try block, so a failure in one does not
     * stop the others. A null receipt keeps the previously stored receipt.
     */
    public void setAdFree(String receipt, boolean adFree) {
        SessionManager sm = SessionManager.getInstance(context);
        // Read before writing, so the event below fires only on a change from false to true.
        boolean wasAdFree = sm.isAdFreePurchased();
        sm.setAdFreePurchased(adFree);
        if (receipt != null) sm.setPurchasedDetail(receipt);
        // Uses postValue because this can run on a billing callback thread.
        adFreeStatus.postValue(adFree);
        try { PreferenceClass.getInstance().putBoolean("isAdsDisabled", adFree); } catch (Throwable ignored) { }
        // Log a subscription_purchased event when access is newly granted, and mirror the
        // state into Firebase as the "is_pro" user property.
        if (adFree && !wasAdFree) {
            try {
                Bundle params = new Bundle();
                params.putString("item_id", "unknown_sku");
                params.putString("currency", "USD");
                params.putDouble("value", 0.0);
                Analytics.logEvent("subscription_purchased", params);
            } catch (Throwable ignored) { }
        }
        // Runs on every call, including revocation, so the user property follows the latest state.
        try {
            FirebaseAnalytics firebaseAnalytics = Analytics.firebaseAnalytics;
            if (firebaseAnalytics != null) {
                f1_2 measurement = firebaseAnalytics.a;
                measurement.f(new i1_2(measurement, null, "is_pro", adFree ? "true" : "false", false, 0));
            }
        } catch (Throwable ignored) { }
    }

    /**
     * Handles one purchase by state. PENDING reports a wait message, PURCHASED grants access
     * (acknowledging first when needed), and any other state ends the flow without telling the
     * callback.
     */
    private void handlePurchase(Purchase purchase) {
        int state = purchase.getPurchaseState();
        if (state == Purchase.PurchaseState.PENDING) {
            purchaseInFlight = false;
            PurchaseCallback cb = pendingCallback;
            pendingCallback = null;
            if (cb != null) {
                notifyError(cb, "Your payment is pending confirmation. Your Pro access will activate automatically once payment is completed.");
            }
            return;
        }
        // Suspended purchases don't grant access.
        if (state == Purchase.PurchaseState.PURCHASED) {
            boolean suspended;
            try {
                // Looked up by reflection, so the code also runs against a Purchase class that has
                // no isSuspended method.
                suspended = (Boolean) Purchase.class.getMethod("isSuspended").invoke(purchase);
            } catch (ReflectiveOperationException e) {
                suspended = false; // older Billing Library without isSuspended()
            }
            // A suspended subscription grants nothing, and the callback is dropped without a
            // message.
            if (suspended) {
                purchaseInFlight = false;
                pendingCallback = null;
                return;
            }
            if (purchase.isAcknowledged()) {
                // Already acknowledged: apply the entitlement locally.
                setAdFree(purchase.getOriginalJson(), true);
                // Cached so that a later subscription purchase can replace it in
                // launchBillingFlow.
                cachedPurchase = purchase;
                purchaseInFlight = false;
                PurchaseCallback cb = pendingCallback;
                pendingCallback = null;
                // Posted, so the callback always runs on the main thread.
                if (cb != null) mainHandler.post(new CallbackRunnable(cb, purchase));
                return;
            }
            // Unacknowledged purchases are acknowledged first, and the listener receives this
            // purchase. This method leaves purchaseInFlight and pendingCallback untouched for that
            // listener.
            AcknowledgePurchaseParams ap = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(ap, new CallbackHost(this, 9, purchase));
            return;
        }
        // UNSPECIFIED or any other state ends the flow silently.
        purchaseInFlight = false;
        pendingCallback = null;
    }

    /**
     * Acknowledges without changing entitlement or calling any callback. An already acknowledged
     * purchase makes no call.
     */
    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.isAcknowledged()) return;
        AcknowledgePurchaseParams ap = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(ap, new AckResponseListener(21));
    }

    public void notifyError(PurchaseCallback callback, String message) {
        // Cleared even when a different callback is passed, so no stored callback survives an
        // error.
        pendingCallback = null;
        // The VIP sheet buys without a callback; its failures have no one to tell.
        if (callback != null) mainHandler.post(new DispatchRunnable(callback, 19, message));
    }

    // -------- Connection & product loading --------

    public void runWhenReady(final Runnable onReady, final Runnable onFailure, final int attempt) {
        // Even when ready, onReady is posted rather than run, so it always runs on the main thread
        // after the current call returns.
        if (billingClient.isReady()) {
            mainHandler.post(onReady);
            return;
        }
        // Each retry hands its attempt to BillingRetryRunnable, which comes back here after 1500
        // ms. The failure task is posted once attempt is 3 or more.
        if (attempt >= 3) {
            mainHandler.post(onFailure);
            return;
        }
        // Only one connection attempt at a time; if one is already running, this call just waits
        // for it.
        if (!connecting && !billingClient.isReady()) {
            connecting = true;
            billingClient.startConnection(new ListenerRouter(17, this));
        }
        mainHandler.postDelayed(new BillingRetryRunnable(this, onReady, onFailure, attempt),
                1500);
    }

    // -------- PurchasesUpdatedListener --------

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // An OK result with a null list fails this test and lands in the error branch below, not
        // in the cancel branch.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            purchaseInFlight = false;
            PurchaseCallback cb = pendingCallback;
            pendingCallback = null;
            // A cancel is reported through the callback without a message, separate from the error
            // path.
            if (cb != null) mainHandler.post(new CallbackRunnable(cb));
        } else {
            purchaseInFlight = false;
            PurchaseCallback cb = pendingCallback;
            pendingCallback = null;
            if (cb != null) notifyError(cb, result.getDebugMessage());
        }
    }

    /**
     * Copies each list under its own lock and then posts one merged list, with in-app items before
     * subscriptions.
     */
    public void publishProducts() {
        List<ProductDetails> all = new ArrayList<>();
        synchronized (inAppDetails) { all.addAll(inAppDetails); }
        synchronized (subscriptionDetails) { all.addAll(subscriptionDetails); }
        purchasesStatus.postValue(all);
    }

    /**
     * Only active subscriptions are queried; the result goes to AdTaskAdapter along with the
     * caller's callback.
     */
    public void queryActivePurchases(CallbackHost callback) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(params, new AdTaskAdapter(this, 1, callback));
    }

    /**
     * Sends up to two async queries. Only the subscription query carries onSuccess and onError, so
     * those callbacks do not wait for in-app results.
     */
    public void queryProductDetails(final PurchaseFlowRunnable2 onSuccess, final BillingErrorRunnable2 onError) {
        // Subscriptions
        List<QueryProductDetailsParams.Product> subList = new ArrayList<>();
        for (String subId : subscriptionIds) {
            subList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(subId).setProductType(BillingClient.ProductType.SUBS).build());
        }
        QueryProductDetailsParams subParams = QueryProductDetailsParams.newBuilder().setProductList(subList).build();
        billingClient.queryProductDetailsAsync(subParams, new MultiCallback(this, onSuccess, onError, 0));

        // In-app
        List<QueryProductDetailsParams.Product> iaList = new ArrayList<>();
        for (String iaId : inAppIds) {
            iaList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(iaId).setProductType(BillingClient.ProductType.INAPP).build());
        }
        // An empty product list is not sent, which is the case while inAppIds is empty.
        if (!iaList.isEmpty()) {
            QueryProductDetailsParams iaParams = QueryProductDetailsParams.newBuilder().setProductList(iaList).build();
            billingClient.queryProductDetailsAsync(iaParams, new InAppDetailsListener(1, this));
        }
    }

    // -------- Price info --------

    public PriceInfo getPriceInfo(String sku) {
        // Unknown ids and products without subscription offers get empty strings and a null token,
        // so callers always receive a PriceInfo.
        ProductDetails pd = findProductFor(sku);
        if (pd == null || pd.getSubscriptionOfferDetails() == null || pd.getSubscriptionOfferDetails().isEmpty()) {
            return new PriceInfo("", "", null);
        }

        // The cycle length comes from the sku, not from the billing period; any other sku,
        // including the one-month id, divides by 1.
        int monthsInCycle = 1;
        if (SUB_ONE_YEAR.equals(sku)) monthsInCycle = 12;
        else if (SUB_SIX_MONTH.equals(sku)) monthsInCycle = 6;
        else if (SUB_THREE_MONTH.equals(sku)) monthsInCycle = 3;

        ProductDetails.SubscriptionOfferDetails defaultOffer = null;
        ProductDetails.PricingPhase fullPricePhase = null;

        // Walks every phase of every offer. fullPricePhase ends as the last paid phase seen across
        // all offers, while defaultOffer stays the first offer.
        for (ProductDetails.SubscriptionOfferDetails offer : pd.getSubscriptionOfferDetails()) {
            for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                // Free (trial) phases are skipped
                if (phase.getPriceAmountMicros() == 0) {
                    String period = phase.getBillingPeriod();
                    if (period != null && period.startsWith("P") && period.endsWith("D")) {
                        try {
                            Integer.parseInt(period.substring(1, period.length() - 1));
                        } catch (Exception ignored) {}
                    }
                    continue;
                }

                // Keep the last paid phase
                if (fullPricePhase != null && phase.getPriceAmountMicros() <= 0) {
                    continue;
                }
                fullPricePhase = phase;
            }
            
            if (defaultOffer == null) defaultOffer = offer;
        }

        String priceStr = "";
        String baseMonthly = "";
        
        if (fullPricePhase != null) {
            priceStr = fullPricePhase.getFormattedPrice();
            if (fullPricePhase.getPriceAmountMicros() > 0) {
                // The micros value is a long, so the first division is integer division. For
                // example, 59,990,000 micros on the one-year sku gives 59990000 / 12 = 4999166,
                // then 4.999166, shown as "$5.00/mo" for USD. The decimal separator follows the
                // device locale.
                double perMonth = fullPricePhase.getPriceAmountMicros() / monthsInCycle / 1_000_000.0;
                String currency = "$";
                try {
                    // Keeps "$" when the currency code is not recognised by Currency.
                    currency = Currency.getInstance(fullPricePhase.getPriceCurrencyCode()).getSymbol();
                } catch (Exception ignored) { }
                baseMonthly = String.format(Locale.getDefault(), "%s%.2f/mo", currency, perMonth);
            }
        }

        // The token always comes from the first offer, even when the price was taken from a phase
        // of a later offer.
        String offerToken = defaultOffer != null ? defaultOffer.getOfferToken() : null;
        return new PriceInfo(priceStr, baseMonthly, offerToken);
    }
    // -------- Product selection --------

    public ProductDetails findProductFor(String sku) {
        // Resolves an id against the loaded list. It tries the exact id first; for the one-year
        // sku it then tries any product with yearly pricing; after that it takes any subscription
        // through pickSubscriptionDetails. LIFETIME_ID has no fallback, and unknown ids return
        // null.
        List<ProductDetails> list = purchasesStatus.getValue();
        if (list == null || list.isEmpty()) return null;

        if (LIFETIME_ID.equals(sku)) {
            return findProductDetails(list, Arrays.asList(LIFETIME_ID));
        }
        if (SUB_ONE_YEAR.equals(sku)) {
            ProductDetails d = findProductDetails(list, oneYearIds);
            if (d != null) return d;
            for (ProductDetails pd : list) {
                if (pd.getSubscriptionOfferDetails() != null && hasYearlyPricing(pd)) return pd;
            }
            return pickSubscriptionDetails(list);
        }
        if (SUB_ONE_MONTH.equals(sku) || "birthday_invitation_one_month".equals(sku)) {
            ProductDetails d = findProductDetails(list, Arrays.asList(SUB_ONE_MONTH));
            return d != null ? d : pickSubscriptionDetails(list);
        }
        if (SUB_THREE_MONTH.equals(sku)) {
            ProductDetails d = findProductDetails(list, Arrays.asList(SUB_THREE_MONTH));
            return d != null ? d : pickSubscriptionDetails(list);
        }
        if (SUB_SIX_MONTH.equals(sku)) {
            ProductDetails d = findProductDetails(list, Arrays.asList(SUB_SIX_MONTH));
            return d != null ? d : pickSubscriptionDetails(list);
        }
        return null;
    }

    public static ProductDetails findProductDetails(List<ProductDetails> all, List<String> ids) {
        // Id order wins over list order: the first id that matches anything is returned.
        for (String id : ids) {
            for (ProductDetails pd : all) {
                if (id.equals(pd.getProductId())) return pd;
            }
        }
        return null;
    }

    /**
     * Checks only the first offer's phases for a paid P1Y period. After that, or after any
     * exception, it falls back to whether the product id contains "one_year", so
     * "birthday_invitation_one_year" counts as yearly even without P1Y pricing.
     */
    public static boolean hasYearlyPricing(ProductDetails pd) {
        try {
            List<ProductDetails.SubscriptionOfferDetails> offers = pd.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) return false;

            for (ProductDetails.PricingPhase phase : offers.get(0).getPricingPhases().getPricingPhaseList()) {
                // Require strictly non-zero cost + 1-year cycle period P1Y
                if (phase.getPriceAmountMicros() > 0 && "P1Y".equals(phase.getBillingPeriod())) {
                    return true;
                }
            }
        } catch (Exception ignored) { }
        return pd.getProductId() != null && pd.getProductId().contains("one_year");
    }

    @androidx.annotation.Nullable
    public static ProductDetails pickSubscriptionDetails(List<ProductDetails> all) {
        // Prefers a subscription that does not look yearly, and otherwise any subscription;
        // products without subscription offers are never returned.
        for (ProductDetails pd : all) {
            if (pd.getSubscriptionOfferDetails() != null && !hasYearlyPricing(pd)) return pd;
        }
        for (ProductDetails pd : all) {
            if (pd.getSubscriptionOfferDetails() != null) return pd;
        }
        return null;
    }

    // -------- Restore / startup --------

    public void refreshPurchases(@androidx.annotation.Nullable ResultCallback callback) {
        // The same runnable type handles both outcomes, chosen by its last argument; the callback
        // may be null.
        runWhenReady(new ProductLoadRunnable(this, callback, 0),
                new ProductLoadRunnable(this, callback, 1), 0);
    }

    public Purchase getCachedPurchase() {
        // Rebuilt from the receipt JSON that setAdFree stored, with an empty signature. A parse
        // failure leaves the field null, so the next call tries again.
        if (cachedPurchase != null) return cachedPurchase;
        String json = SessionManager.getInstance(context).getPurchasedDetail();
        if (json != null && !json.isEmpty()) {
            try { cachedPurchase = new Purchase(json, ""); } catch (Exception ignored) { }
        }
        return cachedPurchase;
    }

    @androidx.annotation.Nullable
    public String getActiveSku() {
        // Uses the first product of the cached purchase, and otherwise the sku saved in
        // SessionManager.
        Purchase p = getCachedPurchase();
        if (p != null && p.getProducts() != null && !p.getProducts().isEmpty()) {
            return p.getProducts().get(0);
        }
        return SessionManager.getInstance(context).getSubscribedSku();
    }
}
