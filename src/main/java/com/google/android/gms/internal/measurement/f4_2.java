package com.google.android.gms.internal.measurement;

import android.database.ContentObserver;

/** Marks the Gservices cache stale when the provider reports a change. */
public final class f4_2 extends ContentObserver {
    private final c4_2 cache;

    public f4_2(int kind, c4_2 cache) {
        super(null);
        this.cache = cache;
    }

    @Override
    public void onChange(boolean selfChange) {
        cache.getA().set(true);
    }
}
