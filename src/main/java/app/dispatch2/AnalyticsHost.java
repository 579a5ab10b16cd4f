package app.dispatch2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Client side of the measurement service as the library-side callback branches see it: the
 * session it reports to, the thread it posts work on, and the result of an upload. DispatchTask's
 * default kind creates its upload components; each counts itself in registeredComponents when
 * created and in initializedComponents when initialized.
 */
public final class AnalyticsHost {
    public AppMeasurementSession appMeasurementSession;
    public final Scheduler handler = new Scheduler();
    private final BlurChangeListener.Config flags = new BlurChangeListener.Config();
    private final AppMeasurementSession.MeasurementLog log = new AppMeasurementSession.MeasurementLog();
    public BlurChangeListener.Identity identity;
    public final Map<String, Object> defaultSettings = new HashMap<>();
    public SettingsSnapshot settings;
    public AppDataService dataService;
    public UploadScheduler uploadScheduler;
    public UploadComponent uploadComponent;
    public AlarmHelper alarmHelper;
    public UndoHistoryFile historyFile;
    public UploadRunner uploadRunner;
    public int registeredComponents;
    public int initializedComponents;
    public boolean initialized;

    public Scheduler scheduler() {
        return handler;
    }

    public BlurChangeListener.Config flags() {
        return flags;
    }

    public AppMeasurementSession.MeasurementLog logger() {
        return log;
    }

    public Clock clock() {
        return DefaultClock.getInstance();
    }

    /** Sends the queued measurement uploads; the app queues none, so nothing is sent. */
    public void dispatchUploads() {
    }

    /** Result of an upload request; nothing is uploaded, so there is nothing to record. */
    public void handleResponse(String url, int status, Throwable error, byte[] body, Map headers) {
    }

    /** The main-thread handler the host posts its work on. */
    public static final class Scheduler extends Handler {
        public Scheduler() {
            super(Looper.getMainLooper());
        }

        /** Throws unless called on the scheduler's own thread. */
        public void ensureWorkerThread() {
            if (Looper.myLooper() != getLooper()) {
                throw new IllegalStateException("Call expected from the scheduler thread");
            }
        }
    }
}
