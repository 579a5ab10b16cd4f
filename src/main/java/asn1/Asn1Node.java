package asn1;

/** A parsed ASN.1 structure (as opposed to a plain value); it is itself encodable. */
public interface Asn1Node extends Encodable {
}
