package logging;

import android.util.Log;

/** Debug logging of the event transport, under tags "TRuntime.<name>" cut to Android's 23 characters. */
public final class Tasks {
    private Tasks() {}

    public static String logTag(String name) {
        String tag = "TRuntime." + name;
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void logDebug(String name, String format, Object arg) {
        String tag = logTag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }
}
