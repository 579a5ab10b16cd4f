package app.store;

/**
 * A step run on the event store's database or cursor: takes one value and returns the result.
 */
public interface ComponentProvider {
    Object apply(Object o);
}
