package app.transport.scheduling;

/**
 * Supplies the backend registry an event processor sends through.
 */
public interface BackendSupplier {
    Object get();
}
