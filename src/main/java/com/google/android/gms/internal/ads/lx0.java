package com.google.android.gms.internal.ads;

/** Hears how a future ended: zza on failure, zzb with the result. */
public interface lx0 {
    void zza(Throwable t);

    void zzb(Object result);
}
