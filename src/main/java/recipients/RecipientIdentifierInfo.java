package recipients;

import asn1.Asn1Node;
import asn1.Encodable;

/** Names a key-transport recipient: an IssuerSerial or a tagged subject key identifier. */
public final class RecipientIdentifierInfo implements Asn1Node {
    public Object value;
}
