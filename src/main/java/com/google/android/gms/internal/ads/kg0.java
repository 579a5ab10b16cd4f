package com.google.android.gms.internal.ads;

import android.os.Build;

/** The device's API level. */
public final class kg0 {
    public static final int a = Build.VERSION.SDK_INT;

    private kg0() {}
}
