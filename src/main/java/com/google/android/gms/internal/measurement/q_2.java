package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** A command node: the command name a and its unevaluated params d. */
public final class q_2 implements n_2 {
    public final String a;
    public final List<n_2> d;

    public q_2(String a, List<n_2> d) {
        this.a = a;
        this.d = d;
    }

    @Override public boolean zzd() { throw new IllegalStateException("Command is not a boolean"); }
    @Override public double zze() { throw new IllegalStateException("Command is not a number"); }
    @Override public String zzf() { return a; }
    @Override public Iterator<n_2> zzh() { return null; }
    @Override public n_2 d(String name, us scope, List<n_2> args) {
        throw new IllegalStateException("Command does not have functions");
    }
}
