// Stand-in for Firebase Analytics (not served): events go nowhere; user properties are kept in memory.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/** The measurement client behind FirebaseAnalytics.a: runs its tasks at once. */
public final class f1_2 {
    final Map<String, Object> userProperties = new HashMap<>();

    public void f(Runnable task) { task.run(); }
}
