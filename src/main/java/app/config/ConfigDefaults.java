package app.config;

import java.util.Collections;
import java.util.Map;

/** The settings a config starts from before any fetch: none. */
public final class ConfigDefaults {
    public static final Map<String, String> defaultSettings = Collections.emptyMap();

    private ConfigDefaults() {
    }
}
