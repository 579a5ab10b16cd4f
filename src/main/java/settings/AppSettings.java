package settings;

import android.content.SharedPreferences;

/** The "app_settings" preferences, made once by StartupTaskRunnable and shared from here. */
public final class AppSettings {
    public static SharedPreferences prefs;
}
