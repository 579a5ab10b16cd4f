package z7;

import com.google.android.datatransport.runtime.EncodedPayload;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a z7.i_2 event; a adds one metadata entry, b builds.
 */
public final class h_2 {
    public String a;
    public Integer b;
    public EncodedPayload c;
    public long d;
    public long e;
    public Map f = new HashMap();
    public Integer g;
    public String h;
    public byte[] i;
    public byte[] j;

    public final h_2 a(String key, String value) {
        f.put(key, value);
        return this;
    }

    public final i_2 b() {
        return new i_2(a, b, c, d, e, f, g, h, i, j);
    }
}
