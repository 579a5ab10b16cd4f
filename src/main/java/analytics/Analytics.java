package analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics events and error reports. Events go to Firebase Analytics once the
 * application has set it up (before that they are dropped); errors are written to the log with
 * the place they happened.
 */
public final class Analytics {
    public static FirebaseAnalytics firebaseAnalytics;

    private Analytics() {}

    public static void logEvent(String name, Bundle params) {
        FirebaseAnalytics analytics = firebaseAnalytics;
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }

    public static void logException(Throwable e, String where) {
        Log.e("Analytics", where, e);
    }

    /** The size and category of a finished export. */
    public static void trackExportSize(int width, int height, String category) {
        Bundle params = new Bundle();
        params.putInt("width", width);
        params.putInt("height", height);
        params.putString("category", category);
        logEvent("export_size", params);
    }

    /** A finished export, logged through the exporting screen's own analytics instance. */
    public static void trackExport(Context context, int width, int height) {
        Bundle params = new Bundle();
        params.putInt("width", width);
        params.putInt("height", height);
        FirebaseAnalytics.getInstance(context).logEvent("export", params);
    }
}
