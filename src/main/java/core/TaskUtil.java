/*
 * Static wrappers only. forResult and forException return Tasks that have already finished with
 * the given value or exception. tagFor delegates to logging.Tasks.logTag, and logWarning passes
 * the name, format and a single argument to Logging.w.
 */
package core;

import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Finished tasks, and the log tags and warnings of the event transport. */
public final class TaskUtil {
    private TaskUtil() {}

    public static <T> Task<T> forResult(T result) {
        return Tasks.forResult(result);
    }

    public static <T> Task<T> forException(Exception exception) {
        return Tasks.forException(exception);
    }

    public static String tagFor(String name) {
        return logging.Tasks.logTag(name);
    }

    public static void logWarning(String name, String format, Object arg) {
        Logging.w(name, format, arg);
    }
}
