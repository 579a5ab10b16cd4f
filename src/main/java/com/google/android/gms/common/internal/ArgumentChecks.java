/*
 * Static argument checks that throw NullPointerException on null and otherwise return the value,
 * so a check can wrap an argument inline.
 */
package com.google.android.gms.common.internal;

/** Argument checks. */
public final class ArgumentChecks {
    private ArgumentChecks() {}

    public static <T> T h(T value) {
        if (value == null) throw new NullPointerException("null reference");
        return value;
    }

    public static <T> T i(T value, Object message) {
        // String.valueOf turns any message object into text, and a null message into "null".
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }

    /** Equal, or both null. */
    public static boolean l(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
