package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/**
 * A value of the measurement script interpreter: truth (zzd), number (zze), text (zzf), the keys
 * a for-in walks (zzh) and a named method call (d).
 */
public interface ScriptValue {
    /** undefined */
    ScriptValue q = new ScriptUndefined();
    /** null */
    ScriptValue s = new NullValue();
    /** The controls CONTINUE, BREAK and a bare RETURN yield. */
    ScriptValue t = new ScriptControl("continue", q);
    ScriptValue u = new ScriptControl("break", q);
    ScriptValue v = new ScriptControl("return", q);
    /** true and false */
    ScriptValue w = new ScriptBoolean(true);
    ScriptValue z = new ScriptBoolean(false);

    boolean zzd();

    double zze();

    String zzf();

    Iterator<ScriptValue> zzh();

    ScriptValue d(String name, us scope, List<ScriptValue> args);

    final class NullValue implements ScriptValue {
        @Override public boolean zzd() { return false; }
        @Override public double zze() { return 0.0; }
        @Override public String zzf() { return "null"; }
        @Override public Iterator<ScriptValue> zzh() { return null; }
        @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
            throw new IllegalStateException("null has no function " + name);
        }
    }
}
