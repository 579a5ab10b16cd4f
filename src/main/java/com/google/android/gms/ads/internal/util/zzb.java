package com.google.android.gms.ads.internal.util;

/** A task the ads code runs once (zza). */
public abstract class zzb {
    public abstract void zza();
}
