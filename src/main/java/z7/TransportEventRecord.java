package z7;

import com.google.android.datatransport.runtime.EncodedPayload;

import java.util.HashMap;
import java.util.Map;

/**
 * A transport event as the event store writes it: name, code, payload, wall and uptime clocks,
 * metadata, product id, pseudonymous id and the two experiment id blobs.
 */
public final class TransportEventRecord {
    public final String a;
    public final Integer b;
    public final EncodedPayload c;
    public final long d;
    public final long e;
    public final Map f;
    public final Integer g;
    public final String h;
    public final byte[] i;
    public final byte[] j;

    public TransportEventRecord(String transportName, Integer code, EncodedPayload payload, long eventMillis, long uptimeMillis,
            Map metadata, Integer productId, String pseudonymousId, byte[] experimentIdsClear, byte[] experimentIdsEncrypted) {
        this.a = transportName;
        this.b = code;
        this.c = payload;
        this.d = eventMillis;
        this.e = uptimeMillis;
        this.f = metadata;
        this.g = productId;
        this.h = pseudonymousId;
        this.i = experimentIdsClear;
        this.j = experimentIdsEncrypted;
    }

    /**
     * A builder holding a copy of this event, metadata included.
     */
    public final TransportEventRecordBuilder c() {
        TransportEventRecordBuilder builder = new TransportEventRecordBuilder();
        builder.a = a;
        builder.b = b;
        builder.c = c;
        builder.d = d;
        builder.e = e;
        builder.f = new HashMap(f);
        builder.g = g;
        builder.h = h;
        builder.i = i;
        builder.j = j;
        return builder;
    }
}
