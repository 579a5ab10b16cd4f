package app.dispatch2;

/**
 * Background step of the measurement trigger (kind 3): works on the TriggerEvent in target, which
 * records nothing, so the step ends at once.
 */
public final class ThreadTask implements Runnable {
    public final int kind;
    public Object target;

    public ThreadTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
