/*
 * Immutable value pairing an event id with its transport context and event record; equality and
 * hashing cover all three fields, so two instances are equal only when id, context and event all
 * match.
 */
package app.store;

/** An event together with its id and transport context. */
public final class PersistedEvent {

    public final long eventId;
    public final app.transport.EventFilter transportContext;
    public final z7.TransportEventRecord event;

    public PersistedEvent(long eventId, app.transport.EventFilter transportContext, z7.TransportEventRecord event) {
        this.eventId = eventId;
        this.transportContext = transportContext;
        this.event = event;
    }

    @SuppressWarnings("EqualsIncompatibleType")
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PersistedEvent) {
            PersistedEvent that = (PersistedEvent) o;
            // All three fields must be non-null, since equals and hashCode call methods on them.
            return this.eventId == that.eventId
                    && this.transportContext.equals(that.transportContext)
                    && (this.event.equals(that.event));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the long into int range by XORing its high and low halves, and the compound
        // assignment keeps the low 32 bits; id 1 contributes 1.
        h$ ^= (eventId >>> 32) ^ eventId;
        h$ *= 1000003;
        h$ ^= transportContext.hashCode();
        h$ *= 1000003;
        h$ ^= event.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "PersistedEvent{"
                + "id=" + eventId
                + ", transportContext=" + transportContext
                + ", event=" + event
                + "}";
    }
}
