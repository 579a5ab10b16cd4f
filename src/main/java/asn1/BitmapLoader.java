package asn1;

/** An ASN.1 string type: a value that has a plain text form. */
public interface BitmapLoader extends Encodable {
    String stringValue();
}
