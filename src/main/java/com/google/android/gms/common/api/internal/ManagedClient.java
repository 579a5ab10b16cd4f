package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.ApiClient;

/** One API client kept by the manager T: d is the client. */
public final class ManagedClient {
    public final ConnectingClientState T;
    public final ApiClient d;

    public ManagedClient(ConnectingClientState T, ApiClient d) {
        this.T = T;
        this.d = d;
    }

    /** Runs the calls waiting for this client; none wait while no client can connect. */
    public void e() {
    }
}
