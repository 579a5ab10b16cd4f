package app.export;

import java.util.Locale;

/**
 * Canonical text of a name attribute value, for comparing two names: lower case, no surrounding
 * spaces and single spaces inside.
 */
public final class ValueStrings {

    public static String canonicalize(Object value) {
        String s = String.valueOf(value);
        return s.toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", " ");
    }
}
