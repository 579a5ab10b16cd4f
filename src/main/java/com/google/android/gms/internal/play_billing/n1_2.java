package com.google.android.gms.internal.play_billing;

import com.android.billingclient.api.BillingResult;

/** A billing call that ended with result a other than OK. */
public final class n1_2 extends Exception {
    public final BillingResult a;

    public n1_2(BillingResult a) {
        super(a.getDebugMessage());
        this.a = a;
    }
}
