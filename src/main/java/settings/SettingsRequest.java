package settings;

import android.content.Context;

/**
 * What a settings fetch works with: the parser's clock and the cache file (each in a
 * store.SettingsPaths), the install identity, the settings now in force and the pending settings
 * task (each in an AtomicReference).
 */
public final class SettingsRequest {
    public final Context context;
    public final Object parserHolder;
    public final Object cacheHolder;
    public final Object identity;
    public final Object currentSettings;
    public final Object settingsTask;

    public SettingsRequest(Context context, Object parserHolder, Object cacheHolder, Object identity, Object currentSettings, Object settingsTask) {
        this.context = context;
        this.parserHolder = parserHolder;
        this.cacheHolder = cacheHolder;
        this.identity = identity;
        this.currentSettings = currentSettings;
        this.settingsTask = settingsTask;
    }
}
