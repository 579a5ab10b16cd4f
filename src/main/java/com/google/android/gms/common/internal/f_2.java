package com.google.android.gms.common.internal;

/** Hears that a client finished signing out. */
public interface f_2 {
}
