package app.helpers;

/**
 * The state a Helper is built around (CallbackDispatcher's setTarget/buildHelper branch).
 */
public interface Owner {
}
