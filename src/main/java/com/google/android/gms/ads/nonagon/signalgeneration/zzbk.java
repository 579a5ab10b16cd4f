package com.google.android.gms.ads.nonagon.signalgeneration;

/** A collected signal. */
public final class zzbk {
}
