package app.dispatch2;

import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Registers trigger URIs with the measurement service one at a time; a failed registration is
 * re-queued and retried after retryDelaySeconds.
 */
public final class BackPressedListener {
    public final Object service;
    public boolean isRegistering;
    public boolean backgroundRestricted;
    public int retryDelaySeconds = 1;
    public ThreeDToggleListener retryTask;
    private final Queue<Object> pendingTriggers = new ArrayDeque<>();
    private final Settings settings = new Settings();
    private final Log log = new Log();

    public BackPressedListener(Object service) {
        this.service = service;
    }

    public void checkThread() {
    }

    public Queue<Object> pendingTriggers() {
        return pendingTriggers;
    }

    public Settings settings() {
        return settings;
    }

    public Log logger() {
        return log;
    }

    /** Takes the next pending trigger off the queue, unless a registration is running. */
    public void scheduleNext() {
        if (!isRegistering) {
            pendingTriggers.poll();
        }
    }

    /** The registered triggers' times, by source. */
    public static final class Settings {
        private SparseArray<Long> triggerStates = new SparseArray<>();

        public SparseArray<Long> loadTriggerStates() {
            return triggerStates.clone();
        }

        public void saveTriggerStates(SparseArray<Long> states) {
            triggerStates = states;
        }
    }

    /** The measurement log, one channel per level. */
    public static final class Log {
        public final Channel error = new Channel(android.util.Log.ERROR);
        public final Channel warning = new Channel(android.util.Log.WARN);
        public final Channel verbose = new Channel(android.util.Log.VERBOSE);
    }

    /** One log level. */
    public static final class Channel {
        public final int level;

        public Channel(int level) {
            this.level = level;
        }

        public void logValue(Object value, String message) {
            android.util.Log.println(level, "Measurement", message + ": " + value);
        }

        public void logTwo(String message, Object first, Object second) {
            android.util.Log.println(level, "Measurement", message + ": " + first + ", " + second);
        }

        public void logThree(String message, Object first, Object second, Object third) {
            android.util.Log.println(level, "Measurement", message + ": " + first + ", " + second + ", " + third);
        }
    }
}
