package asn1;

/** A tagged value made by the code itself (encoding 1: DER). */
public final class TaggedValue extends CurveValueListener {
    public final int encoding;

    public TaggedValue(int explicitness, int tagClass, int tagNo, Object obj, int encoding) {
        super(explicitness, tagClass, tagNo, obj);
        this.encoding = encoding;
    }
}
