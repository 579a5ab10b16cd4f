package com.google.android.gms.internal.measurement;

import android.database.ContentObserver;

/** Marks the Gservices cache stale when the provider reports a change. */
public final class GservicesChangeObserver extends ContentObserver {
    private final GservicesCache cache;

    public GservicesChangeObserver(int kind, GservicesCache cache) {
        super(null);
        this.cache = cache;
    }

    @Override
    public void onChange(boolean selfChange) {
        cache.getA().set(true);
    }
}
