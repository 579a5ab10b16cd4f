package recipientinfo;

import java.math.BigInteger;

import org.bouncycastle.asn1.x500.X500Name;

/** Who a recipient is: a certificate's issuer and serial number, or a subject key identifier. */
public final class KeyAgreeId {
    public final X500Name issuer;
    public final BigInteger serialNumber;
    public final byte[] subjectKeyId;

    public KeyAgreeId(X500Name issuer, BigInteger serialNumber, byte[] subjectKeyId) {
        this.issuer = issuer;
        this.serialNumber = serialNumber;
        this.subjectKeyId = subjectKeyId;
    }
}
