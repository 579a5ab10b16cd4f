package recipients;

import asn1.Asn1Node;
import asn1.Encodable;
import asn1.OctetString;

/** One recipient's encrypted key within a key-agreement entry. */
public final class EncryptedKeyEntry implements Asn1Node {
    public KeyAgreeIdentifier identifier;
    public OctetString encryptedKey;
}
