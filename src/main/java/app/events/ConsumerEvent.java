package app.events;

/**
 * A component that becomes available later: get returns it, or null while it is missing.
 */
public interface ConsumerEvent {
    Object get();
}
