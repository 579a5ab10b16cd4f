package g2;

/**
 * The load state after a page failed to load: b is the error.
 */
public final class LoadFailedState {
    public final Throwable b;

    public LoadFailedState(Throwable error) {
        this.b = error;
    }
}
