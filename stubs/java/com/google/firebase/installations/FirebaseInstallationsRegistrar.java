// Stand-in for a Firebase component registrar (not served): Firebase is not part of this build, so its factories give no component.
package com.google.firebase.installations;

public final class FirebaseInstallationsRegistrar {
    private FirebaseInstallationsRegistrar() {}

    public static Object a(Object container) { return null; }
}
