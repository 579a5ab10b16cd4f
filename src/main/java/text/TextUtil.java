package text;

import java.util.Locale;

/** Text helpers for reading names and encoded values. */
public final class TextUtil {
    private TextUtil() {
    }

    /** One char per byte, each byte read as an unsigned value (ISO-8859-1). */
    public static String fromBytes(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return new String(chars);
    }

    /** The form names are compared in: lower case, independent of the device locale. */
    public static String normalize(String s) {
        return s.toLowerCase(Locale.ROOT);
    }
}
