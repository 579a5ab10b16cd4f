package platform;

import android.util.Log;

/** Where the HTTP client reports problems it finds, such as a response that was never closed. */
public final class PlatformLog {
    public static final PlatformLog instance = new PlatformLog();

    /** callSite, when known, is the Throwable recorded where the leaked resource was acquired. */
    public void logLeak(String message, Object callSite) {
        Log.w("OkHttp", message, callSite instanceof Throwable ? (Throwable) callSite : null);
    }
}
