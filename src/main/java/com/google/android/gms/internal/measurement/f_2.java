package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** An interpreter boolean. */
public final class f_2 implements n_2 {
    public final boolean a;

    public f_2(boolean a) { this.a = a; }

    @Override public boolean zzd() { return a; }
    @Override public double zze() { return a ? 1.0 : 0.0; }
    @Override public String zzf() { return Boolean.toString(a); }
    @Override public Iterator<n_2> zzh() { return null; }
    @Override public n_2 d(String name, us scope, List<n_2> args) {
        if ("toString".equals(name)) return new p_2(zzf());
        throw new IllegalArgumentException(zzf() + "." + name + " is not a function.");
    }
    @Override public boolean equals(Object o) { return o instanceof f_2 && ((f_2) o).a == a; }
    @Override public int hashCode() { return Boolean.hashCode(a); }
}
