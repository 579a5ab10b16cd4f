package recipients;

import asn1.Asn1Node;
import asn1.Encodable;
import asn1.ObjectId;

/** A recipient of a kind named only by its type id, with its value. */
public final class OtherRecipient implements Asn1Node {
    public ObjectId type;
    public Encodable value;
}
