package asn1;

/** An ASN.1 object identifier, in dotted form ("2.5.4.3"). */
public final class ObjectId implements Encodable {
    public final String id;

    public ObjectId(String id) {
        this.id = id;
    }

    /** Null and an ObjectId come back as they are; anything else is refused. */
    public static ObjectId fromObject(Object obj) {
        if (obj == null || obj instanceof ObjectId) {
            return (ObjectId) obj;
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectId && ((ObjectId) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
