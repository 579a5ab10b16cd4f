/*
 * Runnable for small startup jobs chosen by mode: mode 0 only reads
 * BillingManager.subscriptionIds, which forces that class to be initialized, mode 1 calls
 * OneSignalDispatchers.a(), and any other mode turns admin mode off in the app_settings
 * preferences.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnedor.birthdayinvitation.MainApplication;
import com.onesignal.common.threading.OneSignalDispatchers;

import java.util.List;

import settings.AppSettings;

public final class StartupTaskRunnable implements Runnable {
    public final int mode;

    public StartupTaskRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                List<String> list = BillingManager.subscriptionIds;
                break;
            case 1:
                OneSignalDispatchers.a();
                break;
            default:
                Context context = MainApplication.getInstance().getApplicationContext();
                SharedPreferences devicePrefs = AppSettings.prefs;
                // Lazily create and cache the settings preferences
                if (devicePrefs == null) {
                    devicePrefs = context.getApplicationContext().getSharedPreferences("app_settings", 0);
                    AppSettings.prefs = devicePrefs;
                }
                // apply writes in the background, so every run of this mode resets the flag to
                // false without blocking the caller.
                devicePrefs.edit().putBoolean("admin_mode_enabled", false).apply();

                break;
        }
    }
}
