package store;

/** Keeps values by key. */
public interface ValueStore {
    void write(int key, Object value);
}
