package app.compat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * A listener whose result nobody waits for: kind 19 receives the consume results of bought invite
 * packs (the balance comes from the server), kind 5 is the placeholder listener of the AI logo
 * result list.
 */
public final class ActivityHolder implements ConsumeResponseListener {
    public final int kind;

    public ActivityHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    }
}
