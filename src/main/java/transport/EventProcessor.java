package transport;

/**
 * The event transport's processor: its wall and uptime clocks (config.IntConfig), the backend
 * registry, the upload work scheduler and the upload settings.
 */
public final class EventProcessor {
    public final Object eventClock;
    public final Object uptimeClock;
    public final Object backendRegistry;
    public final Object workScheduler;
    public final Object settings;

    public EventProcessor(Object eventClock, Object uptimeClock, Object backendRegistry, Object workScheduler, Object settings) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.settings = settings;
    }
}
