package recipients;

import asn1.Asn1Node;
import asn1.Encodable;
import asn1.IntegerValue;
import asn1.OctetString;
import x509.AlgorithmRef;

/** A password recipient: the optional key-derivation algorithm, the key-encryption algorithm and the encrypted key. */
public final class PasswordRecipient implements Asn1Node {
    public IntegerValue version;
    public AlgorithmRef keyDerivationAlgorithm;
    public AlgorithmRef keyEncryptionAlgorithm;
    public OctetString encryptedKey;
}
