package app.compat;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Result of a purchase acknowledgement that nobody waits for (kind 21): the purchase state is
 * read again from Play on the next query, so the result is not used.
 */
public final class AckResponseListener implements AcknowledgePurchaseResponseListener {
    public final int kind;

    public AckResponseListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
