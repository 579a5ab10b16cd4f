package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;

/** A pending sign-in whose outcome goes to N. */
public final class PendingSignIn {
    public final Result N;

    public PendingSignIn(Result N) {
        this.N = N;
    }

    /** Hears the connection outcome. */
    public interface Result {
        void b(ConnectionResult result);
    }
}
