package com.google.android.gms.internal.ads;

/** The ad request lock. */
public final class m5_2 {
}
