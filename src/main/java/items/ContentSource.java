package items;

/** Where parsed content came from, with the dispatcher its results go to. */
public final class ContentSource {
    public final Object source;
    public final Object dispatcher;

    public ContentSource(Object source, Object dispatcher) {
        this.source = source;
        this.dispatcher = dispatcher;
    }
}
