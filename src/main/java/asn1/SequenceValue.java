package asn1;

/** An ASN.1 SEQUENCE: its elements in order. */
public final class SequenceValue implements Encodable {
    private final Encodable[] elements;

    public SequenceValue(Encodable... elements) {
        this.elements = elements.clone();
    }

    /** Null and a SequenceValue come back as they are; anything else is refused. */
    public static SequenceValue fromObject(Object obj) {
        if (obj == null || obj instanceof SequenceValue) {
            return (SequenceValue) obj;
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public Encodable objectAt(int index) {
        return elements[index];
    }

    public int size() {
        return elements.length;
    }
}
