package app.tasks;

/** A value resolved once under its lock by its resolver. */
public final class LazyHolder {
    public final Object lock = new Object();
    public Object resolver;
}
