package com.google.android.gms.internal.ads;

/** A signal listener. */
public abstract class l50 implements j91 {
}
