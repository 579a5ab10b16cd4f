package model;

/** Settings fetched by the crash reporter, kept until the time they expire. */
public final class SettingsData {
    public final long expiresAtMillis;

    public SettingsData(long expiresAtMillis) {
        this.expiresAtMillis = expiresAtMillis;
    }
}
