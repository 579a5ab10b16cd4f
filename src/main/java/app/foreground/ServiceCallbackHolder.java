package app.foreground;

/**
 * Holds the callback that a service's results are delivered to (PendingTask's default kind).
 */
public final class ServiceCallbackHolder {
    public final ServiceCallback callback;

    public ServiceCallbackHolder(ServiceCallback callback) {
        this.callback = callback;
    }
}
