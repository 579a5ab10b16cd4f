package com.google.android.gms.internal.measurement;

/** A value with named properties: zza reads one, c writes one. */
public interface i_2 {
    n_2 zza(String key);

    void c(String key, n_2 value);
}
