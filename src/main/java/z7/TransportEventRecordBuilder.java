/*
 * Collects the fields of a transport event and copies them into a TransportEventRecord;
 * TransportEventRecord.c fills one from an existing record, giving it its own metadata map.
 */
package z7;

import com.google.android.datatransport.runtime.EncodedPayload;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a z7.TransportEventRecord event; a adds one metadata entry, b builds.
 */
public final class TransportEventRecordBuilder {
    public String a;
    public Integer b;
    public EncodedPayload c;
    public long d;
    public long e;
    /**
     * Starts empty so a can add entries; b hands this same map object to the record, so later
     * calls to a change that record's metadata too.
     */
    public Map f = new HashMap();
    public Integer g;
    public String h;
    public byte[] i;
    public byte[] j;

    public final TransportEventRecordBuilder a(String key, String value) {
        f.put(key, value);
        return this;
    }

    public final TransportEventRecord b() {
        return new TransportEventRecord(a, b, c, d, e, f, g, h, i, j);
    }
}
