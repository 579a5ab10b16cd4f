package persistence;

import java.util.List;

/**
 * A data store kept in one file: where the file comes from, the tasks run before the first read,
 * the serializer store and the coroutine scope its work runs in.
 */
public final class SingleFileStore {
    public final Object fileProducer;
    public final List initTasks;
    public final Object store;
    public final Object scope;

    public SingleFileStore(Object fileProducer, List initTasks, Object store, Object scope) {
        this.fileProducer = fileProducer;
        this.initTasks = initTasks;
        this.store = store;
        this.scope = scope;
    }
}
