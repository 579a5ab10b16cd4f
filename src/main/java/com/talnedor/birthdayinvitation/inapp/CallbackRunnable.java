/*
 * Runnable that forwards a purchase outcome to a PurchaseCallback, with the chosen constructor
 * fixing which callback method run invokes.
 */
package com.talnedor.birthdayinvitation.inapp;

import com.android.billingclient.api.Purchase;

/** Calls {@link PurchaseCallback#onPurchased()} or {@link PurchaseCallback#onCancelled()}. */
public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final PurchaseCallback callback;
    /**
     * The one-argument form selects mode 1, which run maps to onCancelled; the two-argument form
     * selects mode 0, which maps to onPurchased.
     */
    public CallbackRunnable(PurchaseCallback cb){ this.mode=1; this.callback=cb; }
    public CallbackRunnable(PurchaseCallback cb, Purchase purchase){ this.mode=0; this.callback=cb; }
    @Override public final void run(){
        switch (mode) {
            case 0:
                callback.onPurchased();
                return;
            default:
                callback.onCancelled();
                return;
        }
    }
}
