/*
 * Static logging hooks that MyVolley calls with a tag, a message and either a detail string or a
 * Throwable. Because the bodies are empty, these calls only cost the string building done by their
 * callers.
 */
package com.zenmetor.networklibrary;

// Logging is disabled: every method here intentionally does nothing.
public class LogUtils {

    private static final boolean ENABLE_LOGS = true;

    public static void log(String tag, String message) {
    }

    public static void logError(String tag, String message, Throwable e) {
    }

    public static void logWaring(String tag, String message, String parameter) {
    }

    public static void logInfo(String tag, String s, Throwable e) {

    }

    public static void logError(String tag, String message, String parameter) {
    }
}
