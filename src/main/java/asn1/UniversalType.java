package asn1;

/** One universal ASN.1 type: reads a value of that type out of a tagged value. */
public abstract class UniversalType {
    public abstract Encodable read(CurveValueListener tagged, boolean explicit);
}
