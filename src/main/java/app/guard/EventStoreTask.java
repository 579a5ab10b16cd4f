package app.guard;

/**
 * Work run by the event store inside one database transaction; its result is returned to the
 * caller.
 */
public interface EventStoreTask {
    Object runDatabaseTask();
}
