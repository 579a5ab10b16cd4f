package app.dispatch2;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Client side of the measurement service as the library-side callback branches see it: the
 * session it reports to, the thread it posts work on, and the result of an upload.
 */
public final class AnalyticsHost {
    public AppMeasurementSession appMeasurementSession;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Handler scheduler() {
        return handler;
    }

    /** Result of an upload request; nothing is uploaded, so there is nothing to record. */
    public void handleResponse(String url, int status, Throwable error, byte[] body, Map headers) {
    }
}
