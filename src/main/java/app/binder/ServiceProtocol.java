package app.binder;

/**
 * Version of the binder call layout used towards the telemetry service.
 */
public final class ServiceProtocol {
    public static int version = 1;
}
