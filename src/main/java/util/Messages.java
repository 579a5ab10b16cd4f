package util;

import java.util.Iterator;

/** Error messages built in one place. */
public final class Messages {
    private Messages() {
    }

    /** The message followed by the value: withValue(3, "type=") is "type=3". */
    public static String withValue(int value, String message) {
        return message + value;
    }

    /**
     * The error for a manifest Glide module found in the registry list: only generated modules of
     * this Glide version can register components.
     */
    public static IllegalStateException errorFor(Iterator<?> modules) {
        return new IllegalStateException("Attempting to register a Glide v3 module: " + modules.next().getClass().getName());
    }
}
