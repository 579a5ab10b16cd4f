package app.dispatch2;

import android.os.Looper;

import com.google.android.gms.internal.ads.SessionTracker;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Session bookkeeping of the measurement state: settings with the session id, timestamp and a
 * pending flag, the log, the event recorder, the session tracker and whether the app is in the
 * background. Used only by library-side callback branches.
 */
public final class SessionController {
    public final Object owner;
    public final Settings settings = new Settings();
    public final AppMeasurementSession.MeasurementLog log = new AppMeasurementSession.MeasurementLog();
    public final Events events = new Events();
    public final SessionTracker sessionTracker = new SessionTracker();
    public boolean inBackground;

    public SessionController(Object owner) {
        this.owner = owner;
    }

    public Settings settings() {
        return settings;
    }

    public AppMeasurementSession.MeasurementLog logger() {
        return log;
    }

    public Events events() {
        return events;
    }

    /** The trigger recorder of the measurement state that owns this controller. */
    public TriggerEvent triggers() {
        return ((AppMeasurementSession) owner).triggerEvent;
    }

    /** Session work must not run on the main thread. */
    public void checkOnWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void checkActive() {
    }

    /** Stored session values. */
    public static final class Settings {
        /** A new session starts after 30 minutes without one. */
        public static final long SESSION_TIMEOUT = 30 * 60 * 1000L;
        public final AtomicBoolean sessionPending = new AtomicBoolean();
        public final AtomicBoolean backgroundFlag = new AtomicBoolean();
        public final AtomicLong sessionTimestamp = new AtomicLong();
        public final AtomicLong sessionId = new AtomicLong();
        /** The install referrer stored for the session-start referrer event; empty when unknown. */
        public final java.util.concurrent.atomic.AtomicReference<String> referrer =
                new java.util.concurrent.atomic.AtomicReference<>("");

        public boolean shouldStartSession(long now) {
            return now - sessionTimestamp.get() > SESSION_TIMEOUT;
        }
    }

    /** Records user properties and internal events; nothing is sent, so they are dropped. */
    public static final class Events {
        public void setUserProperty(long timestamp, long value, String origin, String name) {
        }

        public void logInternalEvent(long timestamp, android.os.Bundle params, String origin, String name) {
        }
    }
}
