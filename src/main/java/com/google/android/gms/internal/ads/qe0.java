package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.internal.client.zze;

/** An ad error response: type a (1, or 3 when flagged), error b. */
public final class qe0 {
    public final int a;
    public final zze b;

    public qe0(int a, zze b) {
        this.a = a;
        this.b = b;
    }
}
