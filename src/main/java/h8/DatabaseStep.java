package h8;

/**
 * A step the event store runs on its database; the merged callbacks implement it.
 */
public interface DatabaseStep {
    Object apply(Object db);
}
