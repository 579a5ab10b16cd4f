package app.ui.delay;

/**
 * Whether a consent information update is in flight; read and written under lock.
 */
public final class ConsentRequestState {
    public final Object lock = new Object();
    public boolean requesting;
}
