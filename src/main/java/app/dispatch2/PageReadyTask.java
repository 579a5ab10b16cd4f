package app.dispatch2;

import android.os.Looper;

import com.google.android.gms.measurement.internal.zzo;

/**
 * Client of the measurement service. The app binds no such service: it is not remote, and a task
 * handed to it runs at once.
 */
public final class PageReadyTask {
    private final Utilities utilities = new Utilities();

    /** Service calls must not run on the main thread. */
    public void ensureWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    /** Ready as soon as it exists; there is nothing to set up. */
    public void ensureReady() {
    }

    public boolean usesRemoteService() {
        return false;
    }

    public Utilities utilities() {
        return utilities;
    }

    /** The app info for a service call; zzo has no fields, so the flag changes nothing. */
    public zzo buildAppInfo(boolean flag) {
        return new zzo();
    }

    public void enqueue(Runnable task) {
        task.run();
    }

    /** Facts about the measurement service on the device. */
    public static final class Utilities {
        /** The version of the remote service; none is used, so 0. */
        public int serviceVersion() {
            return 0;
        }
    }
}
