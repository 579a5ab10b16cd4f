package store;

import java.util.ArrayList;
import java.util.List;

/** Keeps the observers registered with it, in order. */
public final class ObserverRegistry {
    public final List<Object> observers = new ArrayList<>();

    public void register(Object observer) {
        observers.add(observer);
    }
}
