// Stand-in for a Firebase Remote Config value (not served): a string and where it came from.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return 0L;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value.trim() + "] cannot be converted to a long.", e);
        }
    }

    public boolean asBoolean() {
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return false;
        }
        String v = value.trim();
        // Takes fewer spellings than the SDK, which also reads "t" and "y" as true and "f" and "n"
        // as false; here those throw.
        if (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on")) {
            return true;
        }
        if (v.equalsIgnoreCase("false") || v.equals("0") || v.equalsIgnoreCase("no") || v.equalsIgnoreCase("off") || v.isEmpty()) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + v + "] cannot be interpreted as a boolean.");
    }

    public int getSource() {
        return source;
    }
}
