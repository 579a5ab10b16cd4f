/*
 * Wraps a Java boolean as an interpreter value: truthy as itself, 1 or 0 as a number, "true" or
 * "false" as text, with no keys to iterate and only toString as a method. Equality and hash follow
 * the wrapped value, so two separate true instances are equal.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** An interpreter boolean. */
public final class ScriptBoolean implements ScriptValue {
    public final boolean a;

    public ScriptBoolean(boolean a) { this.a = a; }

    @Override public boolean zzd() { return a; }
    @Override public double zze() { return a ? 1.0 : 0.0; }
    @Override public String zzf() { return Boolean.toString(a); }
    @Override public Iterator<ScriptValue> zzh() { return null; }
    @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
        if ("toString".equals(name)) return new ScriptString(zzf());
        throw new IllegalArgumentException(zzf() + "." + name + " is not a function.");
    }
    @Override public boolean equals(Object o) { return o instanceof ScriptBoolean && ((ScriptBoolean) o).a == a; }
    @Override public int hashCode() { return Boolean.hashCode(a); }
}
