package app.events;

/**
 * Priority of a logged event; HIGHEST events are flushed first.
 */
public enum EventCategory {
    DEFAULT, VERY_LOW, HIGHEST
}
