/*
 * Decides from stored preferences whether the rating dialog may appear and records each showing.
 * Any of four stored values can block it: the never-again flag, the shown-once flag, a rate status
 * of 5 or more, or a showing count of 4 or more.
 */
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
        if (this.prefs.prefs.getBoolean("rate_dialog_never_again", false)) {
            return false;
        }
        if (this.prefs.prefs.getBoolean("rate_dialog_shown_once", false)) {
            return false;
        }
        if (this.prefs.prefs.getInt("rate_dialog_rate_status", 0) >= 5) {
            return false;
        }
        return this.prefs.prefs.getInt("rate_dialog_number_of_rating", 0) < 4;
    }

    public final void recordDialogShown() {
        PreferenceStore preferenceStore = this.prefs;
        // Setting this flag alone makes every later shouldShowRateDialog call return false at the
        // second test.
        preferenceStore.putBooleanPref("rate_dialog_shown_once", true);
        preferenceStore.putStringPref("rate_dialog_last_dialog_show_date", dateFormat.format(new Date()));
        preferenceStore.putIntPref("rate_dialog_last_dialog_show_session", preferenceStore.prefs.getInt("rate_dialog_current_active_session", 0));
        // The count goes from 0 to 1 on the first showing; once it reaches 4, the last test would
        // block as well.
        preferenceStore.putIntPref("rate_dialog_number_of_rating", preferenceStore.prefs.getInt("rate_dialog_number_of_rating", 0) + 1);
    }
}
