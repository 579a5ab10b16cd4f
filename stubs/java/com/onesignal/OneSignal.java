// Stand-in for the OneSignal SDK (not served): push messaging is off; the calls the app makes do nothing.
package com.onesignal;

import android.content.Context;

import com.onesignal.debug.IDebugManager;

public final class OneSignal {
    private static final IDebugManager DEBUG = level -> { };

    private OneSignal() {}

    public static IDebugManager getDebug() { return DEBUG; }

    public static void initWithContext(Context context, String appId) { }
}
