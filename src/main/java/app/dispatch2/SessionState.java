package app.dispatch2;

/**
 * Session side of the measurement state: its logger.
 */
public final class SessionState {
    public final AppMeasurementSession.Channel logger = new AppMeasurementSession.Channel("W");
}
