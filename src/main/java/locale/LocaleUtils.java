package locale;

import android.content.Context;

import java.util.Locale;

import app.config.ApiConfig;

/** The app's language. */
public final class LocaleUtils {
    private LocaleUtils() {}

    /** The chosen language code; the saved one before the app has read it; else the device's. */
    public static String getLanguage(Context context) {
        String code = ApiConfig.language;
        if (code == null) {
            code = context.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).getString("selected_language", null);
        }
        return code != null ? code : Locale.getDefault().getLanguage();
    }
}
