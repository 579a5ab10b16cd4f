package app.dispatch2;

import android.database.sqlite.SQLiteDatabase;

/**
 * The measurement data store of an upload host. It counts itself on the host when created and
 * when initialized. The app keeps no measurement database, so none exists and none is opened.
 */
public final class AppDataService {
    public final AnalyticsHost host;
    public final Object session;
    private boolean initialized;

    public AppDataService(AnalyticsHost host) {
        this.host = host;
        this.session = host.appMeasurementSession;
        host.registeredComponents++;
    }

    public void initialize() {
        initialized = true;
        host.initializedComponents++;
    }

    /** Nothing to prepare: there is no database. */
    public void prepare() {
    }

    public void ensureWorkerThread() {
        host.scheduler().ensureWorkerThread();
    }

    public void ensureReady() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public boolean databaseExists() {
        return false;
    }

    public SQLiteDatabase database() {
        throw new IllegalStateException("No measurement database");
    }

    public AppMeasurementSession.MeasurementLog logger() {
        return host.logger();
    }
}
