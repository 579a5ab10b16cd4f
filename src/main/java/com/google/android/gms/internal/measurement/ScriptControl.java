/*
 * Carries a break, continue or return out of the statement loop: us.k stops at the first
 * ScriptControl, the loops in ScriptCommandGroup read d, and a defined function unwraps e on
 * return. It cannot be converted, so boolean, number, text and method calls all throw
 * IllegalStateException.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** A control value: "break", "continue" or "return" (with the returned value in e). */
public final class ScriptControl implements ScriptValue {
    public final String d;
    public final ScriptValue e;

    public ScriptControl(String d, ScriptValue e) {
        this.d = d;
        this.e = e;
    }

    @Override public boolean zzd() { throw new IllegalStateException("Control is not a boolean"); }
    @Override public double zze() { throw new IllegalStateException("Control is not a number"); }
    @Override public String zzf() { throw new IllegalStateException("Control is not a String"); }
    @Override public Iterator<ScriptValue> zzh() { return null; }
    @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
        throw new IllegalStateException("Control does not have functions");
    }
}
