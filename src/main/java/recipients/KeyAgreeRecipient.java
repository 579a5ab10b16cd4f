package recipients;

import asn1.Asn1Node;
import asn1.Encodable;
import asn1.IntegerValue;
import asn1.OctetString;
import asn1.SequenceValue;
import x509.AlgorithmRef;

/** A key-agreement recipient: its originator, optional user keying material and encrypted keys. */
public final class KeyAgreeRecipient implements Asn1Node {
    public IntegerValue version;
    public OriginatorKey originator;
    public OctetString ukm;
    public AlgorithmRef keyEncryptionAlgorithm;
    public SequenceValue encryptedKeys;
}
