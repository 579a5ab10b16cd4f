package recipients;

import asn1.Asn1Node;
import asn1.Encodable;
import asn1.OctetString;
import asn1.TimeValue;

/** A key named by its identifier octets, with an optional date and other attributes. */
public final class RecipientKeyId implements Asn1Node {
    public OctetString keyIdentifier;
    public TimeValue date;
    public OtherKeyAttr other;
}
