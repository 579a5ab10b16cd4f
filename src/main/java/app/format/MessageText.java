package app.format;

/**
 * Builds messages that put a number after or between fixed texts.
 */
public final class MessageText {

    /** prefix followed by value, e.g. ("Cannot find type ", 3) gives "Cannot find type 3". */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    /** A builder holding prefix, value and suffix, ready for more text. */
    public static StringBuilder builder(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
