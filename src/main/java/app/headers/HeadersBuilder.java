package app.headers;

import java.util.LinkedHashMap;

/** The headers of a request being built; a header set again replaces the old value. */
public final class HeadersBuilder {
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public HeadersBuilder set(String name, String value) {
        checkNameAndValue(name, value);
        values.put(name, value);
        return this;
    }

    /** Rejects an empty name and control characters in the name or value. */
    public static void checkNameAndValue(String name, String value) {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("name is empty");
        if (value == null) throw new NullPointerException("value for name " + name + " == null");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c <= ' ' || c >= 127) throw new IllegalArgumentException("Unexpected char in header name: " + name);
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < ' ' && c != '\t') || c >= 127) throw new IllegalArgumentException("Unexpected char in " + name + " value");
        }
    }
}
