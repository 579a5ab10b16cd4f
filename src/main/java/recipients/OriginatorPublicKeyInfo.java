package recipients;

import asn1.BitString;
import asn1.Asn1Node;
import asn1.Encodable;
import x509.AlgorithmRef;

/** An originator's public key with its algorithm. */
public final class OriginatorPublicKeyInfo implements Asn1Node {
    public AlgorithmRef algorithm;
    public BitString publicKey;
}
