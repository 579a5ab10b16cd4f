package app.transport;

import app.events.EventCategory;

/** Where events go: a backend by name, the priority of its events and optional extras. */
public final class EventFilter {
    public final String backendName;
    public final byte[] extras;
    public final EventCategory priority;

    public EventFilter(String backendName, byte[] extras, EventCategory priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
