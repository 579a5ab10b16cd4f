package callback;

import app.transport.EventFilter;

/** Schedules the upload of the events stored for one transport context. */
public interface ResultCallback {
    void scheduleJob(EventFilter eventContext, int attemptNumber, boolean shouldOverwrite);
}
