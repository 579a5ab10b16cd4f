package sd;

/**
 * Sends rollout state to its listeners: b reads the state from a value set, c runs the delivery.
 */
public final class RolloutStatePublisher {
    public final Object b;
    public final Object c;

    public RolloutStatePublisher(Object stateReader, Object executor) {
        this.b = stateReader;
        this.c = executor;
    }
}
