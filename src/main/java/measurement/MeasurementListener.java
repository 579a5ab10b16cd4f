package measurement;

import java.util.List;

/** Receives the measurement service's log lines with their level and up to three arguments. */
public interface MeasurementListener {
    void logEvent(int level, String message, List args, boolean serviceSide, boolean monitored);
}
