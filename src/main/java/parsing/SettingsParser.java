package parsing;

import org.json.JSONObject;

import config.IntConfig;
import model.SettingsData;

/**
 * Reads fetched settings; kind 11 is for "settings_version" 3, 10 for the others, 12 for the
 * defaults. A settings file that names no "expires_at" lasts "cache_duration" seconds (an hour by
 * default) from now.
 */
public final class SettingsParser {
    public final int kind;

    public SettingsParser(int kind) {
        this.kind = kind;
    }

    public SettingsData parse(IntConfig clock, JSONObject json) {
        long expiresAt = json.has("expires_at")
                ? json.optLong("expires_at")
                : clock.getTime() + json.optInt("cache_duration", 3600) * 1000L;
        return new SettingsData(expiresAt);
    }
}
