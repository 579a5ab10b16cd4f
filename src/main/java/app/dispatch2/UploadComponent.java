package app.dispatch2;

/** One component of an upload host. It counts itself on the host when created and when initialized. */
public final class UploadComponent {
    public final AnalyticsHost host;

    public UploadComponent(AnalyticsHost host) {
        this.host = host;
        host.registeredComponents++;
    }

    public void initialize() {
        host.initializedComponents++;
    }
}
