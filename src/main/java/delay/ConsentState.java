package delay;

/** Whether a consent information update is still loading; read and written under lock. */
public final class ConsentState {
    public final Object lock = new Object();
    public boolean loading;
}
