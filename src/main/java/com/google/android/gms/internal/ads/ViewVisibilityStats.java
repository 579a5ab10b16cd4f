package com.google.android.gms.internal.ads;

/** View visibility stats: a and b the start and end times, c the last value, d whether measured. */
public final class ViewVisibilityStats {
    public long a;
    public long b;
    public long c = -1L;
    public boolean d;
}
