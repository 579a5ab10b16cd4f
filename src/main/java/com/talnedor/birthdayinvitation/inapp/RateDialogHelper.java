package com.talnedor.birthdayinvitation.inapp;

import android.content.Context;

import app.colorpicker.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RateDialogHelper {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public final PreferenceStore prefs;

    public RateDialogHelper(Context context) {
        this.prefs = new PreferenceStore(context.getApplicationContext());
    }

    public final boolean shouldShowRateDialog() {
        if (this.prefs.sharedPreferences.getBoolean("rate_dialog_never_again", false)) {
            return false;
        }
        if (this.prefs.sharedPreferences.getBoolean("rate_dialog_shown_once", false)) {
            return false;
        }
        if (this.prefs.sharedPreferences.getInt("rate_dialog_rate_status", 0) >= 5) {
            return false;
        }
        return this.prefs.sharedPreferences.getInt("rate_dialog_number_of_rating", 0) < 4;
    }

    public final void recordDialogShown() {
        PreferenceStore preferenceStore = this.prefs;
        preferenceStore.putBoolean("rate_dialog_shown_once", true);
        preferenceStore.putString("rate_dialog_last_dialog_show_date", dateFormat.format(new Date()));
        preferenceStore.putInt("rate_dialog_last_dialog_show_session", preferenceStore.sharedPreferences.getInt("rate_dialog_current_active_session", 0));
        preferenceStore.putInt("rate_dialog_number_of_rating", preferenceStore.sharedPreferences.getInt("rate_dialog_number_of_rating", 0) + 1);
    }
}
