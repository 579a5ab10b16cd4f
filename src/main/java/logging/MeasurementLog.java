/*
 * Holds nine log channels, one per level. The three error channels share one system-log priority,
 * as do the three warning channels, so a caller tells them apart only by which field it picks.
 * Every message goes out under the tag "FA".
 */
package logging;

import android.util.Log;

/** The measurement log's channels by level; service-side and monitored errors and warnings apart. */
public final class MeasurementLog {
    public final LogChannel debugLog = new LogChannel(Log.DEBUG);
    public final LogChannel errorLog = new LogChannel(Log.ERROR);
    public final LogChannel serviceErrorLog = new LogChannel(Log.ERROR);
    public final LogChannel monitoredErrorLog = new LogChannel(Log.ERROR);
    public final LogChannel warningLog = new LogChannel(Log.WARN);
    public final LogChannel serviceWarningLog = new LogChannel(Log.WARN);
    public final LogChannel monitoredWarningLog = new LogChannel(Log.WARN);
    public final LogChannel infoLog = new LogChannel(Log.INFO);
    public final LogChannel verboseLog = new LogChannel(Log.VERBOSE);
}
