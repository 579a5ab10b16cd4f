package app.analytics;

import java.util.HashMap;
import java.util.Map;

/** Custom keys attached to crash reports. */
public final class Analytics {
    public final Map<String, String> values = new HashMap<>();

    /** A null key is rejected with IllegalArgumentException. */
    public synchronized void put(String key, String value) {
        if (key == null) throw new IllegalArgumentException("Custom key must not be null.");
        values.put(key, value);
    }
}
