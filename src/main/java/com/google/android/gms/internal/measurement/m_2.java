package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An interpreter object: named properties in insertion order. */
public final class m_2 implements n_2, i_2 {
    private final Map<String, n_2> properties = new LinkedHashMap<>();

    @Override public n_2 zza(String key) {
        n_2 value = properties.get(key);
        return value != null ? value : q;
    }
    @Override public void c(String key, n_2 value) {
        if (value == null) properties.remove(key);
        else properties.put(key, value);
    }
    @Override public boolean zzd() { return true; }
    @Override public double zze() { return Double.NaN; }
    @Override public String zzf() { return "[object Object]"; }
    @Override public Iterator<n_2> zzh() {
        List<n_2> keys = new ArrayList<>();
        for (String key : properties.keySet()) keys.add(new p_2(key));
        return keys.iterator();
    }
    @Override public n_2 d(String name, us scope, List<n_2> args) {
        if ("toString".equals(name)) return new p_2(zzf());
        n_2 member = zza(name);
        if (member instanceof o_2) return ((o_2) member).b(scope, args);
        throw new IllegalArgumentException(name + " is not a function");
    }
}
