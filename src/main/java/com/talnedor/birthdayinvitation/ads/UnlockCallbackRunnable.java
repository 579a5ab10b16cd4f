/*
 * Runnable that fires a stored UnlockCallback: kind 0 calls onCancelled, and any other kind calls
 * onUnlocked. The constructor takes the callback first, then the kind.
 */
package com.talnedor.birthdayinvitation.ads;

public final class UnlockCallbackRunnable implements Runnable {

    public final int kind;


    public final RewardedUnlockAd.UnlockCallback callback;

    public UnlockCallbackRunnable(RewardedUnlockAd.UnlockCallback callback, int s) {
        this. kind =s;
        this. callback =callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                callback.onCancelled();
                return;
            default:
                callback.onUnlocked();
                return;
        }
    }
}
