package app.dispatch2;

/**
 * The upload alarm of an upload host, of the given kind. It counts itself on the host when created
 * and when initialized.
 */
public final class AlarmHelper {
    public final AnalyticsHost host;
    public final int kind;

    public AlarmHelper(AnalyticsHost host, int kind) {
        this.host = host;
        this.kind = kind;
        host.registeredComponents++;
    }

    public void initialize() {
        host.initializedComponents++;
    }
}
