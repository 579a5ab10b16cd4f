package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.e_2;

/** One API client kept by the manager T: d is the client. */
public final class o0_2 {
    public final e0_2 T;
    public final e_2 d;

    public o0_2(e0_2 T, e_2 d) {
        this.T = T;
        this.d = d;
    }

    /** Runs the calls waiting for this client; none wait while no client can connect. */
    public void e() {
    }
}
