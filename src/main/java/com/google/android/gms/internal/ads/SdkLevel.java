package com.google.android.gms.internal.ads;

import android.os.Build;

/** The device's API level. */
public final class SdkLevel {
    public static final int a = Build.VERSION.SDK_INT;

    private SdkLevel() {}
}
