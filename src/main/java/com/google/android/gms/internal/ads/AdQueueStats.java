package com.google.android.gms.internal.ads;

/** Queue and view counters sent with ad requests. */
public final class AdQueueStats {
    public long a;
    public long b;
    public long c;
    public long d;
    public long e;
    public long f;
    public long g;
    public long h;
}
