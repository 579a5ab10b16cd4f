package rc;

/**
 * Crash reporting core; x is its controller.
 */
public class CrashReporterCore {
    public final CrashReportController x;

    public CrashReporterCore(CrashReportController controller) {
        this.x = controller;
    }
}
