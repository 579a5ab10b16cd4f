package app.factory;

/**
 * Supplies one dependency of the event store each time get is called.
 */
public interface Factory {
    Object get();
}
