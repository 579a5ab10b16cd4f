package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** A control value: "break", "continue" or "return" (with the returned value in e). */
public final class h_2 implements n_2 {
    public final String d;
    public final n_2 e;

    public h_2(String d, n_2 e) {
        this.d = d;
        this.e = e;
    }

    @Override public boolean zzd() { throw new IllegalStateException("Control is not a boolean"); }
    @Override public double zze() { throw new IllegalStateException("Control is not a number"); }
    @Override public String zzf() { throw new IllegalStateException("Control is not a String"); }
    @Override public Iterator<n_2> zzh() { return null; }
    @Override public n_2 d(String name, us scope, List<n_2> args) {
        throw new IllegalStateException("Control does not have functions");
    }
}
