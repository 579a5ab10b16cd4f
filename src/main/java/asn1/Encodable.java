package asn1;

/** A value of an ASN.1 structure. */
public interface Encodable {
}
