package g8;

/**
 * The uploader's two stores as the merged callbacks read them: c holds the events, i the
 * dropped-event counts. Both are h8.TransportEventDatabase event stores.
 */
public final class h_2 {
    public final Object c;
    public final Object i;

    public h_2(Object eventStore, Object metricsStore) {
        this.c = eventStore;
        this.i = metricsStore;
    }
}
