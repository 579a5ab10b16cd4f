/*
 * Keeps properties in a LinkedHashMap, so keys iterate in insertion order; a missing key reads as
 * undefined, and storing null removes the key. A method call other than toString looks up the
 * property and, when it is a ScriptFunction, calls it with the caller's scope and unevaluated
 * arguments; any other value throws. Its text is always "[object Object]", so under < and <= any
 * two objects compare as equal text.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An interpreter object: named properties in insertion order. */
public final class ScriptObject implements ScriptValue, ScriptPropertyAccess {
    private final Map<String, ScriptValue> properties = new LinkedHashMap<>();

    @Override public ScriptValue zza(String key) {
        ScriptValue value = properties.get(key);
        return value != null ? value : q;
    }
    @Override public void c(String key, ScriptValue value) {
        if (value == null) properties.remove(key);
        else properties.put(key, value);
    }
    @Override public boolean zzd() { return true; }
    @Override public double zze() { return Double.NaN; }
    @Override public String zzf() { return "[object Object]"; }
    @Override public Iterator<ScriptValue> zzh() {
        List<ScriptValue> keys = new ArrayList<>();
        for (String key : properties.keySet()) keys.add(new ScriptString(key));
        return keys.iterator();
    }
    @Override public ScriptValue d(String name, us scope, List<ScriptValue> args) {
        if ("toString".equals(name)) return new ScriptString(zzf());
        ScriptValue member = zza(name);
        if (member instanceof ScriptFunction) return ((ScriptFunction) member).b(scope, args);
        throw new IllegalArgumentException(name + " is not a function");
    }
}
