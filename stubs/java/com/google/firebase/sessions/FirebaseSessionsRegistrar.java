// Stand-in for a Firebase component registrar (not served): Firebase is not part of this build, so its factories give no component.
package com.google.firebase.sessions;

public final class FirebaseSessionsRegistrar {
    private FirebaseSessionsRegistrar() {}

    public static Object a(Object container) { return null; }

    public static Object b(Object container) { return null; }

    public static Object c(Object container) { return null; }

    public static Object d(Object container) { return null; }

    public static Object e(Object container) { return null; }

    public static Object f(Object container) { return null; }
}
