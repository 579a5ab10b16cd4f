package common;

import logging.MeasurementLog;

/** A measurement service with its log. */
public interface MeasurementService {
    MeasurementLog getLog();
}
