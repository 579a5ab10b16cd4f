/*
 * Passes only a successful reward on to the wrapped unlock listener.
 */
package com.talnedor.birthdayinvitation.inapp;

import com.talnedor.birthdayinvitation.ads.RewardedUnlockAd;

/**
 * Adapter that wraps an {@link UnlockListener} into a {@link RewardedUnlockAd.UnlockCallback}.
 */
public final class RewardUnlockCallbackAdapter implements RewardedUnlockAd.UnlockCallback {

    public final UnlockListener unlockListener;

    public RewardUnlockCallbackAdapter(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    @Override
    public final void onUnlocked() {
        this.unlockListener.onUnlocked();
    }

    /**
     * A cancelled ad leaves the listener uncalled, so nothing gets unlocked.
     */
    @Override
    public final void onCancelled() {
    }
}
