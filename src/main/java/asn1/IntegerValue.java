package asn1;

/** An ASN.1 INTEGER: its two's-complement bytes, most significant first. */
public final class IntegerValue implements Encodable {
    public final byte[] bytes;

    public IntegerValue(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /** Null and an IntegerValue come back as they are; anything else is refused. */
    public static IntegerValue fromObject(Object obj) {
        if (obj == null || obj instanceof IntegerValue) {
            return (IntegerValue) obj;
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }
}
