package app.tasks;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Records non-fatal errors, log lines and custom keys for crash reports. session is the crash being
 * handled, if any; events are written under the current session id.
 */
public final class CrashReporter {
    public Context context;
    public CrashSession session;
    public String sessionId;
    public EventWriter eventWriter;
    public Metadata metadata;
    public Logger logger;
    public Reports reports;
    public Worker worker;
    public Completion completion;

    /** Readies the reporter before its pending reports are sent: a reporter without a session gets one. */
    public static void prepare(CrashReporter reporter) {
        if (reporter.session == null) reporter.session = new CrashSession();
    }

    /** The id events are written under, or null when no session has started. */
    public String currentSessionId() {
        return sessionId;
    }

    public interface EventWriter {
        void writeEvent(Throwable error, Thread thread, String sessionId, String type, long timeSeconds, boolean fatal);
    }

    /** Custom keys: store is the key-value map they are put into. */
    public static final class Metadata {
        public Object store;
    }

    public static final class Logger {
        public Sink sink;
    }

    public interface Sink {
        void record(long timestamp, String message);
    }

    /** Pending reports, sent on the given executor. */
    public interface Reports {
        void send(Object settings, Executor executor);
    }

    public static final class Worker {
        public Executor executor;
    }

    /** Signalled once the reports of a launch have been handed on. */
    public interface Completion {
        void complete(Object result);
    }
}
