package app.dispatch2;

/** The upload history of an upload host. It counts itself on the host when created and when initialized. */
public final class UndoHistoryFile {
    public final AnalyticsHost host;

    public UndoHistoryFile(AnalyticsHost host) {
        this.host = host;
        host.registeredComponents++;
    }

    public void initialize() {
        host.initializedComponents++;
    }
}
