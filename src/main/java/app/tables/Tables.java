package app.tables;

/** Shared lookup tables: the hexadecimal digits. */
public final class Tables {
    public static final char[] chars = "0123456789abcdef".toCharArray();
}
