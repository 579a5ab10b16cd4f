package observers;

/** Registered with a store.ObserverRegistry on behalf of its owner. */
public final class RegistryObserver {
    public final Object owner;

    public RegistryObserver(Object owner) {
        this.owner = owner;
    }
}
