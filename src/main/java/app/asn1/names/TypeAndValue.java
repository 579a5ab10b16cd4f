package app.asn1.names;

import asn1.Encodable;
import asn1.ObjectId;

/**
 * One attribute of a distinguished name: its type (an object identifier) and its value.
 */
public final class TypeAndValue {
    public final ObjectId type;
    public final Encodable value;

    public TypeAndValue(ObjectId type, Encodable value) {
        this.type = type;
        this.value = value;
    }
}
