package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The shared Gservices cache (GservicesCache.a). Its flag (getA, read as .a from Kotlin) is set when the
 * provider changed; b holds the string values read, c to f the typed values, g the stamp of the
 * cache generation, h whether the prefixes in i were bulk-loaded.
 */
public final class GservicesCache {
    public static final GservicesCache a = new GservicesCache();

    private final AtomicBoolean changed = new AtomicBoolean();
    public HashMap<Object, Object> b;
    public final HashMap<Object, Object> c = new HashMap<>();
    public final HashMap<Object, Object> d = new HashMap<>();
    public final HashMap<Object, Object> e = new HashMap<>();
    public final HashMap<Object, Object> f = new HashMap<>();
    public Object g;
    public boolean h;
    public String[] i = new String[0];

    private GservicesCache() {}

    public AtomicBoolean getA() {
        return changed;
    }
}
