package recipients;

import asn1.Asn1Node;
import asn1.Encodable;
import asn1.IntegerValue;
import asn1.OctetString;
import x509.AlgorithmRef;

/** A key-transport recipient: who it is, the key-encryption algorithm and the encrypted key. */
public final class KeyTransRecipient implements Asn1Node {
    public IntegerValue version;
    public RecipientIdentifierInfo identifier;
    public AlgorithmRef keyEncryptionAlgorithm;
    public OctetString encryptedKey;
}
