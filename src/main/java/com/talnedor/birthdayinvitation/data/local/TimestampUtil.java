/*
 * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the default time zone, using one shared
 * static SimpleDateFormat. The constructor only fetches the context's content resolver.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimestampUtil {
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public TimestampUtil(Context context) {
        context.getContentResolver();
    }

    public static String getCurrentTimestamp() {
        Date currentTime = new Date();
        return timestampFormat.format(currentTime);
    }
}
