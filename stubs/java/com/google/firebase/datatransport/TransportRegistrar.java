// Stand-in for a Firebase component registrar (not served): Firebase is not part of this build, so its factories give no component.
package com.google.firebase.datatransport;

public final class TransportRegistrar {
    private TransportRegistrar() {}

    public static Object a(Object container) { return null; }

    public static Object b(Object container) { return null; }

    public static Object c(Object container) { return null; }
}
