package asn1;

/** An ASN.1 BIT STRING: its bytes and the unused bits of the last one. */
public final class BitString implements Encodable {
    public final byte[] bytes;
    public final int padBits;

    public BitString(byte[] bytes, int padBits) {
        this.bytes = bytes;
        this.padBits = padBits;
    }
}
