/*
 * The interpreter's undefined: false as a truth value, NaN as a number, "undefined" as text, a
 * null for-in iterator, and any method call throws.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** The interpreter's undefined. */
public final class ScriptUndefined implements ScriptValue {
    @Override public boolean zzd() { return false; }
    @Override public double zze() { return Double.NaN; }
    @Override public String zzf() { return "undefined"; }
    @Override public Iterator<ScriptValue> zzh() { return null; }
    @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
        throw new IllegalStateException("undefined has no function " + name);
    }
}
