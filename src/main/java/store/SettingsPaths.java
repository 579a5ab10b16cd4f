package store;

/** One value the settings request was given: the clock for parsing, or the cache file. */
public final class SettingsPaths {
    public final Object value;

    public SettingsPaths(Object value) {
        this.value = value;
    }
}
