package com.google.android.gms.ads.internal.client;

/** Holds the load listener a of an ad. */
public final class zzfk {
    public zzbl a;
}
