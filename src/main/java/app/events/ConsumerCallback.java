package app.events;

/**
 * Told when a deferred component has become available.
 */
public interface ConsumerCallback {
    void handle(ConsumerEvent event);
}
