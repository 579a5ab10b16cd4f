package extras;

/** Holds the application object. */
public final class AppHolder {
    public final Object app;

    public AppHolder(Object app) {
        this.app = app;
    }
}
