package recipients;

import org.bouncycastle.asn1.x500.X500Name;
import asn1.Asn1Node;
import asn1.Encodable;
import asn1.IntegerValue;
import asn1.SequenceValue;

/** A certificate named by its issuer and serial number. */
public final class IssuerSerial implements Asn1Node {
    public X500Name issuer;
    public IntegerValue serialNumber;

    /** An IssuerSerial comes back as it is; anything else is read as the sequence (issuer, serial). */
    public static IssuerSerial fromObject(Object obj) {
        if (obj == null || obj instanceof IssuerSerial) {
            return (IssuerSerial) obj;
        }
        SequenceValue fields = SequenceValue.fromObject(obj);
        IssuerSerial result = new IssuerSerial();
        result.issuer = X500Name.getInstance(fields.objectAt(0));
        result.serialNumber = IntegerValue.fromObject(fields.objectAt(1));
        return result;
    }
}
