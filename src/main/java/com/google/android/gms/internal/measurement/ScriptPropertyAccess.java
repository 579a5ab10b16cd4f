package com.google.android.gms.internal.measurement;

/** A value with named properties: zza reads one, c writes one. */
public interface ScriptPropertyAccess {
    ScriptValue zza(String key);

    void c(String key, ScriptValue value);
}
