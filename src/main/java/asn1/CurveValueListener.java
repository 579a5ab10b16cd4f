package asn1;

/** An ASN.1 tagged value: its class, its tag number and the value it wraps, explicitly or implicitly tagged. */
public class CurveValueListener implements Encodable {
    /** 1: explicit, 2: implicit. */
    public final int explicitness;
    public final int tagClass;
    public final int tagNo;
    public final Object obj;

    public CurveValueListener(int explicitness, int tagClass, int tagNo, Object obj) {
        this.explicitness = explicitness;
        this.tagClass = tagClass;
        this.tagNo = tagNo;
        this.obj = obj;
    }

    public boolean isExplicit() {
        return explicitness == 1;
    }

    /** The wrapped value. */
    public Encodable baseObject() {
        return (Encodable) obj;
    }
}
