package com.google.android.gms.common.api.internal;

/** A call to a Play services API, queued until its client connects. */
public abstract class QueuedApiCall {
}
