package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** The interpreter's undefined. */
public final class t_2 implements n_2 {
    @Override public boolean zzd() { return false; }
    @Override public double zze() { return Double.NaN; }
    @Override public String zzf() { return "undefined"; }
    @Override public Iterator<n_2> zzh() { return null; }
    @Override public n_2 d(String name, us scope, List<n_2> args) {
        throw new IllegalStateException("undefined has no function " + name);
    }
}
