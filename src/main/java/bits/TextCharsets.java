package bits;

import java.nio.charset.Charset;

/** Charsets the QR encoder looks for by name; null where the platform lacks one. */
public final class TextCharsets {
    public static final Charset shiftJis = forName("Shift_JIS");

    private TextCharsets() {}

    private static Charset forName(String name) {
        try {
            return Charset.forName(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
