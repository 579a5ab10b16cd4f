package backends;

/** Where the event transport finds the backends that events are sent to. */
public interface BackendRegistry {
}
