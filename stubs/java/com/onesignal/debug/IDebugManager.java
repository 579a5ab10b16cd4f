// Stand-in for the OneSignal SDK (not served): push messaging is off; the calls the app makes do nothing.
package com.onesignal.debug;

public interface IDebugManager {
    void setLogLevel(LogLevel level);
}
