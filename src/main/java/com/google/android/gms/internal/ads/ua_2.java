package com.google.android.gms.internal.ads;

/** Ad configuration. */
public final class ua_2 {
}
