package app.power;

/** A counted wake lock that a timeout force-releases. */
public abstract class TimedWakeLock {
    public final Object lock = new Object();
    public String tag;
    public int refCount;

    public abstract boolean isHeld();

    public abstract void resetHolders();

    public abstract void release();
}
