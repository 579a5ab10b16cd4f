// Stand-in for the OneSignal SDK (not served): push messaging is off; the calls the app makes do nothing.
package com.onesignal.debug.internal.logging.logger.android;

import android.os.SystemClock;

public final class AndroidLogAnrDetector {
    private AndroidLogAnrDetector() {}

    /** Milliseconds of a clock that never goes back. */
    public static long c() { return SystemClock.elapsedRealtime(); }
}
