/*
 * Base of interpreter functions: subclasses supply b, which receives the caller's scope and
 * unevaluated argument nodes. As a value a function is always truthy, NaN as a number, and its
 * name (or "function" when unnamed) as text, and toString is its only method.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** An interpreter function named a; b calls it with unevaluated arguments from scope. */
public abstract class ScriptFunction implements ScriptValue {
    public final String a;

    protected ScriptFunction(String a) { this.a = a; }

    public abstract ScriptValue b(us scope, List<ScriptValue> args);

    @Override public boolean zzd() { return true; }
    @Override public double zze() { return Double.NaN; }
    @Override public String zzf() { return a == null ? "function" : a; }
    @Override public Iterator<ScriptValue> zzh() { return null; }
    @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
        if ("toString".equals(name)) return new ScriptString(zzf());
        throw new IllegalArgumentException(name + " is not a function");
    }
}
