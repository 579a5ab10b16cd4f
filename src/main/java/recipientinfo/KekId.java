package recipientinfo;

/** Who a key-encryption-key recipient is: the key's identifier. */
public final class KekId {
    public final byte[] keyIdentifier;

    public KekId(byte[] keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }
}
