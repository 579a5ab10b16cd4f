package asn1;

/** The encoded bytes of a content body. */
public final class EncodedData {
    public final byte[] bytes;

    public EncodedData(byte[] bytes) {
        this.bytes = bytes;
    }
}
