package sd;

/**
 * Sends rollout state to its listeners: b reads the state from a value set, c runs the delivery.
 */
public final class p_2 {
    public final Object b;
    public final Object c;

    public p_2(Object stateReader, Object executor) {
        this.b = stateReader;
        this.c = executor;
    }
}
