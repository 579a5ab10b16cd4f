package asn1;

/** An ASN.1 SEQUENCE: its elements in order. */
public final class SequenceValue implements Encodable {
    public static final UniversalType tagType = new UniversalType() {
        @Override
        public Encodable read(CurveValueListener tagged, boolean explicit) {
            return fromTagged(tagged, explicit);
        }
    };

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

    /** The sequence a tagged value wraps. */
    public static SequenceValue fromTagged(CurveValueListener tagged, boolean explicit) {
        return fromObject(tagged.baseObject());
    }

    public Encodable objectAt(int index) {
        return elements[index];
    }

    public int size() {
        return elements.length;
    }
}
