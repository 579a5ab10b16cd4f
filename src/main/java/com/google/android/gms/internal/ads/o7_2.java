package com.google.android.gms.internal.ads;

/** An ad event. */
public final class o7_2 {
}
