package app.scope;

/** The scope a CallbackDispatcher of kind 6 is created in. */
public interface Scope {
}
