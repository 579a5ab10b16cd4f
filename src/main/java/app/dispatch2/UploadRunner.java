package app.dispatch2;

/** Runs the host's uploads: DispatchTask kind 27 on a runner dispatches them through its host. */
public final class UploadRunner {
    public final AnalyticsHost host;

    public UploadRunner(AnalyticsHost host) {
        this.host = host;
    }
}
