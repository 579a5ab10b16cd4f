package app.dispatch2;

/**
 * Schedules the session's measurement events. The app sends no analytics, so nothing is scheduled
 * and stop has nothing to cancel.
 */
public final class EventScheduler {
    public void stop() {
    }
}
