package com.google.android.gms.internal.ads;

/** The device info used while the real one is not known. */
public final class AdDeviceInfoDefault {
    public static final AdDeviceInfo a = new AdDeviceInfo("", 1);

    private AdDeviceInfoDefault() {}
}
