package h8;

/**
 * One event_metadata row: a name and its value.
 */
public final class EventMetadataRow {
    public final String a;
    public final String b;

    public EventMetadataRow(String name, String value) {
        this.a = name;
        this.b = value;
    }
}
