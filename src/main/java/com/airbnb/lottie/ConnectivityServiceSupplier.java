package com.airbnb.lottie;

import android.content.Context;

/**
 * Holds the application context for the lookups that need one (the network cache folder, the
 * system services).
 */
public final class ConnectivityServiceSupplier implements com.bumptech.glide.util.GlideSuppliers.GlideSupplier<Object> {

    public final Context a;

    public ConnectivityServiceSupplier(Context context) {
        this.a = context.getApplicationContext();
    }

    /** The connectivity service, for the network monitor. */
    @Override
    public Object get() {
        return a.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
