/*
 * Holds one shared SettingsParser, built once at class initialization with 12.
 */
package app.shared.defaults;

import parsing.SettingsParser;

public abstract class Defaults {
    public static final SettingsParser defaultLimiter =
            new SettingsParser(12);
}
