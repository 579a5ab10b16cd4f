package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/**
 * A value of the measurement script interpreter: truth (zzd), number (zze), text (zzf), the keys
 * a for-in walks (zzh) and a named method call (d).
 */
public interface n_2 {
    /** undefined */
    n_2 q = new t_2();
    /** null */
    n_2 s = new NullValue();
    /** The controls CONTINUE, BREAK and a bare RETURN yield. */
    n_2 t = new h_2("continue", q);
    n_2 u = new h_2("break", q);
    n_2 v = new h_2("return", q);
    /** true and false */
    n_2 w = new f_2(true);
    n_2 z = new f_2(false);

    boolean zzd();

    double zze();

    String zzf();

    Iterator<n_2> zzh();

    n_2 d(String name, us scope, List<n_2> args);

    final class NullValue implements n_2 {
        @Override public boolean zzd() { return false; }
        @Override public double zze() { return 0.0; }
        @Override public String zzf() { return "null"; }
        @Override public Iterator<n_2> zzh() { return null; }
        @Override public n_2 d(String name, us scope, List<n_2> args) {
            throw new IllegalStateException("null has no function " + name);
        }
    }
}
