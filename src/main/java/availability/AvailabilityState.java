package availability;

import java.util.concurrent.atomic.AtomicBoolean;

/** Process-wide state of the Play services availability checks. */
public final class AvailabilityState {
    /** Set once the "update Play services" notification has been cancelled. */
    public static final AtomicBoolean notificationCancelled = new AtomicBoolean();

    private AvailabilityState() {}
}
