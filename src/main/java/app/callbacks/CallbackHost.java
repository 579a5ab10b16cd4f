package app.callbacks;

/**
 * Marks the owner handed to CallbackDispatcher's scope constructor (kind 6).
 */
public interface CallbackHost {
}
