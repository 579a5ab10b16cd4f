package rc;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

/**
 * Crash-report controller as the settings step uses it: a logs the recorded app exceptions, m
 * sends queued reports on e's executor a. Nothing is recorded or queued in this app, so both
 * finish at once.
 */
public final class CrashReportController {
    public final CrashReportController m = this;
    public final CrashReportController e = this;
    public final Executor a;

    public CrashReportController(Executor executor) {
        this.a = executor;
    }

    public static Task a(CrashReportController controller) {
        return Tasks.forResult(null);
    }

    public final Task k(String sessionId, Executor executor) {
        return Tasks.forResult(null);
    }
}
