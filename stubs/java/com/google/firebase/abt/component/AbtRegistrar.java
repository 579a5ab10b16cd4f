// Stand-in for a Firebase component registrar (not served): Firebase is not part of this build, so its factories give no component.
package com.google.firebase.abt.component;

public final class AbtRegistrar {
    private AbtRegistrar() {}

    public static Object a(Object container) { return null; }
}
