package app.dispatch2;

import java.util.Map;

/** The settings an upload host starts with, taken from its default settings. */
public final class SettingsSnapshot {
    public Map<String, Object> values;
}
