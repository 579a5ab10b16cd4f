/*
 * Static checks that throw IllegalStateException with no message on a false condition or a null
 * reference; B also returns the reference for inline use.
 */
package com.google.android.gms.internal.ads;

/** State checks. */
public final class StateChecks {
    private StateChecks() {}

    public static void f0(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    public static <T> T B(T reference) {
        if (reference == null) throw new IllegalStateException();
        return reference;
    }
}
