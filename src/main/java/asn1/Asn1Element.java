package asn1;

/** An element that can be written as its primitive encoding. */
public interface Asn1Element {
    EncodableNode toPrimitive();
}
