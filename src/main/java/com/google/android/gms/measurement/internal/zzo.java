package com.google.android.gms.measurement.internal;

/** App info sent with measurement service calls. */
public final class zzo {
}
