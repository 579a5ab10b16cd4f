package components;

import java.util.function.Supplier;

/** A value made by its factory on first use and shared after that. */
public final class ExecutorRegistrar<T> {
    private final Supplier<T> factory;
    private volatile T value;

    public ExecutorRegistrar(Supplier<T> factory) {
        this.factory = factory;
    }

    public T get() {
        T result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = factory.get();
                    value = result;
                }
            }
        }
        return result;
    }
}
