package recipients;

import asn1.Asn1Node;
import asn1.Encodable;
import asn1.ObjectId;
import asn1.SequenceValue;

/** Other key attributes of a key identifier: the attribute's id and, optionally, its value. */
public final class OtherKeyAttr implements Asn1Node {
    public ObjectId keyAttrId;
    public Encodable keyAttr;

    public static OtherKeyAttr fromObject(Object obj) {
        if (obj == null || obj instanceof OtherKeyAttr) {
            return (OtherKeyAttr) obj;
        }
        SequenceValue fields = SequenceValue.fromObject(obj);
        OtherKeyAttr result = new OtherKeyAttr();
        result.keyAttrId = ObjectId.fromObject(fields.objectAt(0));
        result.keyAttr = fields.size() > 1 ? fields.objectAt(1) : null;
        return result;
    }
}
