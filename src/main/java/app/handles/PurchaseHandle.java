package app.handles;

/**
 * Completion of an asynchronous call: set once with its result; later results are ignored.
 */
public final class PurchaseHandle {
    public boolean completed;
    public Object result;

    public synchronized boolean complete(Object result) {
        if (completed) {
            return false;
        }
        completed = true;
        this.result = result;
        return true;
    }
}
