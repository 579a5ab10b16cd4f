package metrics;

import java.util.List;

/** The dropped-event counts (LogEventDropped) of one transport, by its name. */
public final class EventsByTransport {
    public static final int DEFAULT_PRIORITY = 0;

    public final String transportName;
    public final List droppedEvents;

    public EventsByTransport(String transportName, List droppedEvents) {
        this.transportName = transportName;
        this.droppedEvents = droppedEvents;
    }
}
