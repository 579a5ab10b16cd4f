package app.config;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The server URLs and the app language. Every URL is the one origin the native library gives
 * (it ends in '/'); the language is the one saved in locale_prefs/selected_language.
 */
public class ApiConfig {
    /** The chosen language code; null until init or the language dialog sets it. */
    public static volatile String language;

    /** Reads the saved language; runs on a background thread at start. */
    public static void init(Context context) {
        language = savedLanguage(context);
    }

    /** The origin from the native library (the one setting, read on every call). */
    public static String getBaseUrl() {
        String url;
        try {
            // MainApplication's native getOrigin(), reached by name so this class builds
            // without the application class.
            Object app = Class.forName("com.talnedor.birthdayinvitation.MainApplication").getField("instance").get(null);
            url = app != null ? (String) app.getClass().getMethod("getOrigin").invoke(app) : null;
        } catch (ReflectiveOperationException | LinkageError e) {
            url = null;
        }
        // No application object yet: the same setting the native library reads.
        return url != null ? url : System.getProperty("app.origin", "http://127.0.0.1/");
    }

    public static String baseUrl() {
        return getBaseUrl();
    }

    public static String apiUrl() {
        return getBaseUrl();
    }

    public static String apiBaseUrl() {
        return getBaseUrl();
    }

    public static String getTemplateUrl() {
        return getBaseUrl();
    }

    public static String getTemplatesUrl() {
        return getBaseUrl();
    }

    public static String getTemplateDataUrl() {
        return getBaseUrl();
    }

    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The context with the saved language applied (the base itself when none is saved). */
    public static Context wrapContext(Context base) {
        String code = language != null ? language : savedLanguage(base);
        if (base == null || TextUtils.isEmpty(code)) {
            return base;
        }
        Locale locale = Locale.forLanguageTag(code);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return base.createConfigurationContext(config);
    }

    public static Context attachLocale(Context base) {
        return wrapContext(base);
    }

    private static String savedLanguage(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE)
                .getString("selected_language", null);
    }
}
