package com.talnedor.birthdayinvitation.inapp;

/**
 * Failure step for {@link BillingManager#runWhenReady}: kind 0 is the start-up load, which gives
 * up quietly when billing never connects. The ad-free state read from SessionManager in the
 * constructor then stays as it is, and products load on the next purchase attempt.
 */
public final class FallbackRunnable implements Runnable {
    public final int kind;

    public FallbackRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                return;
        }
    }
}
