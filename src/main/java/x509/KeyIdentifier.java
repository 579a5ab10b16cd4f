package x509;

/**
 * A subject key identifier: the key id octets of an originator key.
 */
public final class KeyIdentifier {
    public Object keyId;
}
