// Stand-in for Firebase Analytics (not served): events go nowhere; user properties are kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.i1_2;

public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics instance;

    public final f1_2 a = new f1_2();

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) instance = new FirebaseAnalytics();
            }
        }
        return instance;
    }

    /**
     * Drops the event, unlike the SDK, which records it for upload.
     */
    public void logEvent(String name, Bundle params) {}

    public void setUserProperty(String name, String value) {
        a.f(new i1_2(a, null, name, value, false, 0));
    }
}
