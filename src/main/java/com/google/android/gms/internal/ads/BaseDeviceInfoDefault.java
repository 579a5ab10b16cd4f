package com.google.android.gms.internal.ads;

/** The base device info used while the real one is not known. */
public final class BaseDeviceInfoDefault {
    public static final AdDeviceInfo a = new AdDeviceInfo("", 1);

    private BaseDeviceInfoDefault() {}
}
