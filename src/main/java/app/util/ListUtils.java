/*
 * Index helpers count back from a list's end, and string helpers join their pieces in a fixed
 * order. Several methods have identical bodies under different names.
 */
package app.util;

import java.util.Collections;
import java.util.List;

/**
 * Small list and string helpers. n counts from the end of a list: 1 is the last element.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static <T> T getFromEnd(int n, List<T> list) {
        // An n of 1 gives index size - 1, the last element. An n of 0, or one larger than the
        // size, makes List.get throw IndexOutOfBoundsException.
        return list.get(list.size() - n);
    }

    public static <T> T fromEnd(int n, List<T> list) {
        return list.get(list.size() - n);
    }

    public static <T> T getAt(int n, List<T> list) {
        // Also counts from the end, so getAt(2, [a, b, c]) gives b.
        return list.get(list.size() - n);
    }

    public static <T> List<T> listOfOne(T item) {
        // The list has a fixed size, so add and remove throw UnsupportedOperationException.
        return Collections.singletonList(item);
    }

    public static String concat(String prefix, String value, String suffix) {
        // String concatenation writes a null part as "null".
        return prefix + value + suffix;
    }

    public static String join(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    /** The message first, then the number: join(3, "Unknown viewType ") gives "Unknown viewType 3". */
    public static String join(int value, String message) {
        return message + value;
    }

    public static String format(int value, String message) {
        return message + value;
    }

    public static String e(int value, String message) {
        return message + value;
    }

    public static StringBuilder builderOf(int value, String prefix, String suffix) {
        // builderOf(5, "x=", ";") holds "x=5;" and is returned so the caller can keep appending.
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }

    public static String appendValue(StringBuilder sb, Object value, char end) {
        // The caller's builder keeps these additions, and the returned string is a snapshot of its
        // whole contents.
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }
}
