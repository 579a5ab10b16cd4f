package com.airbnb.lottie;

import android.content.Context;

/**
 * Holds the application context for the lookups that need one (the network cache folder, the
 * system services).
 */
public final class c_2 implements com.bumptech.glide.util.GlideSuppliers.GlideSupplier<Object> {

    public final Context a;

    public c_2(Context context) {
        this.a = context.getApplicationContext();
    }

    /** The connectivity service, for the network monitor. */
    @Override
    public Object get() {
        return a.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
