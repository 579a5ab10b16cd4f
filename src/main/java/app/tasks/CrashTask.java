package app.tasks;

/**
 * A crash-report step queued for its reporter: records a non-fatal error, a log line or a
 * custom key (DispatchTask, OverlayTask).
 */
public final class CrashTask {
    public final CrashReporter reporter;

    public CrashTask(CrashReporter reporter) {
        this.reporter = reporter;
    }
}
