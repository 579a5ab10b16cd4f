/*
 * Thin wrapper over one private SharedPreferences file named by PREF_NAME, used both as freshly
 * built instances and as a lazily created process-wide singleton. Each instance reads the same
 * file, so the static helpers and per-call instances see the same values. Writes use apply(),
 * which updates the in-memory store at once and persists to disk asynchronously.
 */
package com.talnedor.birthdayinvitation.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnedor.birthdayinvitation.MainApplication;

public class PreferenceClass {


    private static final String PREF_NAME = "admob_ads_preference";
    private static volatile PreferenceClass sInstance;

    private final SharedPreferences preferences;

    /**
     * Uses the application context so an instance never keeps an Activity alive.
     */
    public PreferenceClass(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }


    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public SharedPreferences getPreference() {
        return preferences;
    }

    /**
     * A missing key gives "" rather than null, which is why callers test for empty strings.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Double-checked locking on a volatile field creates the instance once. If init was never
     * called, it builds the instance from MainApplication's context.
     */
    public static PreferenceClass getInstance() {
        if (sInstance == null) {
            synchronized (PreferenceClass.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceClass(
                            MainApplication.getInstance().getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * The first call to init or getInstance wins; a later init is ignored, even when it passes a
     * different context.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceClass.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceClass(context);
                }
            }
        }
    }

    public static void setPrefString(String key, String value) {
        getInstance().putString(key, value);
    }

    public static String getPrefString(String key, String defaultValue) {
        return getInstance().getString(key, defaultValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        getInstance().putBoolean(key, value);
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return getInstance().getBoolean(key, defaultValue);
    }
}
