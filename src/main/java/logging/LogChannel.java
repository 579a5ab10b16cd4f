package logging;

import android.util.Log;

/** One level of the measurement log: messages with up to three arguments go to the system log. */
public final class LogChannel {
    public final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void logMessage(String message) {
        Log.println(priority, "FA", message);
    }

    public void logWithArg(Object arg, String message) {
        logMessage(message + ": " + arg);
    }

    public void logWithTwoArgs(String message, Object first, Object second) {
        logMessage(message + ": " + first + ", " + second);
    }

    public void logWithThreeArgs(String message, Object first, Object second, Object third) {
        logMessage(message + ": " + first + ", " + second + ", " + third);
    }
}
