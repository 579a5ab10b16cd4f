package eventstore;

import javax.inject.Provider;

import app.store.EventStoreConfig;
import config.IntConfig;

/** The transport's store of events waiting to be sent, with its clocks, limits and database. */
public final class EventStore {
    public final IntConfig wallClock;
    public final IntConfig monotonicClock;
    public final EventStoreConfig config;
    public final StoreSchema schema;
    public final Provider<?> packageName;

    public EventStore(IntConfig wallClock, IntConfig monotonicClock, EventStoreConfig config, StoreSchema schema, Provider<?> packageName) {
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.config = config;
        this.schema = schema;
        this.packageName = packageName;
    }
}
