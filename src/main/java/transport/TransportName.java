package transport;

/** The name of the encoding an event payload was written in. */
public final class TransportName {
    public final String name;

    public TransportName(String name) {
        this.name = name;
    }
}
