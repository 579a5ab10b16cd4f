package h8;

import com.google.android.datatransport.runtime.TransportContext;

/**
 * A stored event: its row id, its transport context and the event itself.
 */
public final class StoredTransportEvent {
    public final long a;
    public final TransportContext b;
    public final z7.TransportEventRecord c;

    public StoredTransportEvent(long id, TransportContext context, z7.TransportEventRecord event) {
        this.a = id;
        this.b = context;
        this.c = event;
    }
}
