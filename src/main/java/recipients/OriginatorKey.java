package recipients;

import asn1.Asn1Node;
import asn1.Encodable;

/** The originator of a key agreement: an IssuerSerial, or a tagged key identifier or public key. */
public final class OriginatorKey implements Asn1Node {
    public Object value;
}
