/*
 * Wraps a Java string as an interpreter value. It is true when non-empty and becomes a number by
 * parsing its trimmed text. A for-in walks its indexes as strings and a for-of walks its
 * one-character strings. Only toString can be called on it, and it returns the same value.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An interpreter string; for-in gives its indexes, for-of its characters. */
public final class ScriptString implements ScriptValue, Iterable<ScriptValue> {
    public final String a;

    /**
     * A null string is stored as empty, so no method needs a null check.
     */
    public ScriptString(String a) { this.a = a == null ? "" : a; }

    @Override public boolean zzd() { return !a.isEmpty(); }
    @Override public double zze() {
        // Blank text reads as 0, so "  " gives 0.0; text that does not parse, such as "12px",
        // gives NaN.
        if (a.trim().isEmpty()) return 0.0;
        try {
            return Double.parseDouble(a.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
    @Override public String zzf() { return a; }
    @Override public Iterator<ScriptValue> zzh() {
        List<ScriptValue> keys = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) keys.add(new ScriptString(Integer.toString(i)));
        return keys.iterator();
    }
    @Override public Iterator<ScriptValue> iterator() {
        List<ScriptValue> chars = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) chars.add(new ScriptString(String.valueOf(a.charAt(i))));
        return chars.iterator();
    }
    @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
        if ("toString".equals(name)) return this;
        throw new IllegalArgumentException(name + " is not a String function");
    }
    @Override public boolean equals(Object o) { return o instanceof ScriptString && ((ScriptString) o).a.equals(a); }
    @Override public int hashCode() { return a.hashCode(); }
}
