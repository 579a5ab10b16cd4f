package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** An interpreter function named a; b calls it with unevaluated arguments from scope. */
public abstract class o_2 implements n_2 {
    public final String a;

    protected o_2(String a) { this.a = a; }

    public abstract n_2 b(us scope, List<n_2> args);

    @Override public boolean zzd() { return true; }
    @Override public double zze() { return Double.NaN; }
    @Override public String zzf() { return a == null ? "function" : a; }
    @Override public Iterator<n_2> zzh() { return null; }
    @Override public n_2 d(String name, us scope, List<n_2> args) {
        if ("toString".equals(name)) return new p_2(zzf());
        throw new IllegalArgumentException(name + " is not a function");
    }
}
