/*
 * Holds one unevaluated command, the name a and its raw params d, for an evaluator to run. Its
 * only text form is its name; asking it for a boolean, a number or a method throws
 * IllegalStateException, and it has no keys to iterate.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.Iterator;
import java.util.List;

/** A command node: the command name a and its unevaluated params d. */
public final class ScriptCommandNode implements ScriptValue {
    public final String a;
    public final List<ScriptValue> d;

    public ScriptCommandNode(String a, List<ScriptValue> d) {
        this.a = a;
        this.d = d;
    }

    @Override public boolean zzd() { throw new IllegalStateException("Command is not a boolean"); }
    @Override public double zze() { throw new IllegalStateException("Command is not a number"); }
    @Override public String zzf() { return a; }
    @Override public Iterator<ScriptValue> zzh() { return null; }
    @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
        throw new IllegalStateException("Command does not have functions");
    }
}
