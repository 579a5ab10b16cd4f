package eventstore;

/** The database of the event store, handed to it through a provider. */
public interface StoreSchema {
}
