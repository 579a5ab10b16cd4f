package app.listeners;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.talnedor.birthdayinvitation.inapp.BillingManager;

/**
 * Product details of the in-app (one-time) products (kind 1): on success they replace the cached
 * in-app details and all known products are published; a failed query keeps the cache.
 */
public final class InAppDetailsListener implements ProductDetailsResponseListener {
    public final int kind;
    public final BillingManager manager;

    public InAppDetailsListener(int kind, BillingManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        synchronized (manager.inAppDetails) {
            manager.inAppDetails.clear();
            manager.inAppDetails.addAll(result.getProductDetailsList());
        }
        manager.publishProducts();
    }
}
