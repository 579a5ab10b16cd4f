// Stand-in for the OneSignal SDK (not served): push messaging is off; the calls the app makes do nothing.
package com.onesignal;

import android.content.Context;

import com.onesignal.debug.IDebugManager;
import com.onesignal.debug.LogLevel;

public final class OneSignal {
    private static final IDebugManager DEBUG = new IDebugManager() {
        private LogLevel logLevel = LogLevel.NONE;

        @Override
        public void setLogLevel(LogLevel level) { logLevel = level; }

        @Override
        public LogLevel getLogLevel() { return logLevel; }
    };

    private static boolean initialized;

    private OneSignal() {}

    public static IDebugManager getDebug() { return DEBUG; }

    public static boolean isInitialized() { return initialized; }

    public static void initWithContext(Context context, String appId) { initialized = true; }
}
