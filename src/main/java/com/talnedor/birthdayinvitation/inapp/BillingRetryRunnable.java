/*
 * Holds the arguments of one runWhenReady call so they can be scheduled and replayed later as a
 * plain Runnable.
 */
package com.talnedor.birthdayinvitation.inapp;

/**
 * Retries {@link BillingManager#runWhenReady} with the attempt count increased by one.
 */
public final class BillingRetryRunnable implements Runnable {
    public final BillingManager billingManager;
    public final Runnable onReady;
    public final Runnable onFailure;
    /**
     * The attempt number of the call being retried; run passes attempt + 1, so a chain starting at
     * 0 makes calls numbered 1, 2, 3 and so on.
     */
    public final int attempt;

    public BillingRetryRunnable(BillingManager billingManager, Runnable runnable, Runnable runnable2, int i) {
        this.billingManager = billingManager;
        this.onReady = runnable;
        this.onFailure = runnable2;
        this.attempt = i;
    }

    @Override
    public final void run() {
        this.billingManager.runWhenReady(this.onReady, this.onFailure, this.attempt + 1);
    }
}
