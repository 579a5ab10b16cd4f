package app.dispatch2;

import com.google.android.gms.internal.measurement.m4_2;

/**
 * The app going to the background, as DispatchTask kind 28 handles it: service holds the session
 * controller in g, backgroundedAt is the wall time in milliseconds, elapsedTime the elapsed
 * realtime.
 */
public final class BackgroundTask {
    public m4_2 service;
    public long backgroundedAt;
    public long elapsedTime;
}
