package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;

/** A pending sign-in whose outcome goes to N. */
public final class z0_2 {
    public final Result N;

    public z0_2(Result N) {
        this.N = N;
    }

    /** Hears the connection outcome. */
    public interface Result {
        void b(ConnectionResult result);
    }
}
