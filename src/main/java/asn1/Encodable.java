package asn1;

import java.io.IOException;

/** A value of an ASN.1 structure. */
public interface Encodable {
    /** The value in its primitive (encoded) form; a value that has none throws. */
    default Primitive toPrimitive() throws IOException {
        throw new IOException("no encoding for " + getClass().getName());
    }
}
