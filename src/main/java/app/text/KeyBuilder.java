package app.text;

/**
 * Starts string builders for keys and labels, and maps a hit type to its ordinal.
 */
public final class KeyBuilder {

    private KeyBuilder() {
    }

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder newBuilder(String first, String second) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        return sb;
    }

    public static StringBuilder start(String first, String second) {
        return newBuilder(first, second);
    }

    public static StringBuilder joined(String first, String second) {
        return newBuilder(first, second);
    }

    public static StringBuilder builderOf(String first) {
        return new StringBuilder(first);
    }

    /** Hit types start at 1 (none), so none is ordinal 0, anchor 1, in handle 2, out handle 3. */
    public static int ordinalOf(int hitType) {
        return hitType - 1;
    }
}
