package recipients;

import asn1.Asn1Node;
import asn1.Encodable;

/** Names a key-agreement recipient: by issuer and serial, or by key identifier. */
public final class KeyAgreeIdentifier implements Asn1Node {
    public IssuerSerial issuerSerial;
    public RecipientKeyId keyId;
}
