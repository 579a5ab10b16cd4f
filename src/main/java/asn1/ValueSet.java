package asn1;

/** An ASN.1 SET: its elements. */
public final class ValueSet implements Encodable {
    public final Encodable[] elements;

    public ValueSet(Encodable... elements) {
        this.elements = elements.clone();
    }
}
