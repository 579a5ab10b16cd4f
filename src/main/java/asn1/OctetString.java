package asn1;

/** An ASN.1 OCTET STRING: its bytes. */
public final class OctetString implements Encodable {
    public static final UniversalType tagType = new UniversalType() {
        @Override
        public Encodable read(CurveValueListener tagged, boolean explicit) {
            return fromTagged(tagged, explicit);
        }
    };

    public final byte[] octets;

    public OctetString(byte[] octets) {
        this.octets = octets;
    }

    /** Null and an OctetString come back as they are; anything else is refused. */
    public static OctetString fromObject(Object obj) {
        if (obj == null || obj instanceof OctetString) {
            return (OctetString) obj;
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /** The octet string a tagged value wraps. */
    public static OctetString fromTagged(CurveValueListener tagged, boolean explicit) {
        return fromObject(tagged.baseObject());
    }
}
