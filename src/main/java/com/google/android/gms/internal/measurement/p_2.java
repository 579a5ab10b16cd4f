package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An interpreter string; for-in gives its indexes, for-of its characters. */
public final class p_2 implements n_2, Iterable<n_2> {
    public final String a;

    public p_2(String a) { this.a = a == null ? "" : a; }

    @Override public boolean zzd() { return !a.isEmpty(); }
    @Override public double zze() {
        if (a.trim().isEmpty()) return 0.0;
        try {
            return Double.parseDouble(a.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
    @Override public String zzf() { return a; }
    @Override public Iterator<n_2> zzh() {
        List<n_2> keys = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) keys.add(new p_2(Integer.toString(i)));
        return keys.iterator();
    }
    @Override public Iterator<n_2> iterator() {
        List<n_2> chars = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) chars.add(new p_2(String.valueOf(a.charAt(i))));
        return chars.iterator();
    }
    @Override public n_2 d(String name, us scope, List<n_2> args) {
        if ("toString".equals(name)) return this;
        throw new IllegalArgumentException(name + " is not a String function");
    }
    @Override public boolean equals(Object o) { return o instanceof p_2 && ((p_2) o).a.equals(a); }
    @Override public int hashCode() { return a.hashCode(); }
}
