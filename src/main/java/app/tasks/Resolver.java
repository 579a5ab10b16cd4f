package app.tasks;

/** Resolves a lazy value; called under the holder's lock. */
public interface Resolver {
    void resolve();
}
