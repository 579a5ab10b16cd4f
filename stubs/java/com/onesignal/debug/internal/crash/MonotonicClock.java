// Stand-in for the OneSignal SDK (not served): push messaging is off; the calls the app makes do nothing.
package com.onesignal.debug.internal.crash;

public interface MonotonicClock {
    long now();
}
