package zc;

/**
 * Crash-reporting settings as fetched; a non-null value lets queued reports be sent.
 */
public class CrashReportSettings {
}
