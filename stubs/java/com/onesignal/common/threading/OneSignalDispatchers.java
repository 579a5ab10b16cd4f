// Stand-in for the OneSignal SDK (not served): push messaging is off; the calls the app makes do nothing.
package com.onesignal.common.threading;

public final class OneSignalDispatchers {
    private OneSignalDispatchers() {}

    /** The SDK's background work; there is none without the SDK. */
    public static void a() {}
}
