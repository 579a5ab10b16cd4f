package recipients;

import asn1.Asn1Node;

/** One entry of a CMS RecipientInfos set: its value is a key-transport sequence or a tagged alternative. */
public final class RecipientEntry implements Asn1Node {
    public final Object value;

    public RecipientEntry(Object value) {
        this.value = value;
    }
}
