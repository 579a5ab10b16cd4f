package b8;

/**
 * Makes or hands out a value on each call of get().
 */
public interface ValueProvider {
    Object get();
}
