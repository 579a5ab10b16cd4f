package measurement;

import common.MeasurementService;

import logging.MeasurementLog;

/** The measurement service whose log events are written to. */
public final class PdfTextItem implements MeasurementService {
    public final MeasurementLog log = new MeasurementLog();

    @Override
    public MeasurementLog getLog() {
        return log;
    }
}
