package com.google.android.gms.internal.ads;

/** Hears how a future ended: zza on failure, zzb with the result. */
public interface FutureOutcomeListener {
    void zza(Throwable t);

    void zzb(Object result);
}
