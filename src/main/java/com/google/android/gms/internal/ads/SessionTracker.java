package com.google.android.gms.internal.ads;

/** Session tracking: g the scheduler, a ends the session. */
public final class SessionTracker {
    public Object g;
    private long endedAt = -1L;

    /** Ends the session at elapsed time. */
    public void a(long elapsedRealtime, boolean restart, boolean force) {
        endedAt = elapsedRealtime;
    }
}
