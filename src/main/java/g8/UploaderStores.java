package g8;

/**
 * The uploader's two stores as the merged callbacks read them: c holds the events, i the
 * dropped-event counts. Both are h8.TransportEventDatabase event stores.
 */
public final class UploaderStores {
    public final Object c;
    public final Object i;

    public UploaderStores(Object eventStore, Object metricsStore) {
        this.c = eventStore;
        this.i = metricsStore;
    }
}
