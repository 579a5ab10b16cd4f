package asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERUniversalString;

import java.io.IOException;

/** A value in its primitive form: the DER bytes it is encoded as. */
public class Primitive implements Encodable {
    private final byte[] der;

    public Primitive(byte[] der) {
        this.der = der.clone();
    }

    /** Reads one DER-encoded value; a string type other than a universal string keeps its text. */
    public static Primitive fromBytes(byte[] der) throws IOException {
        ASN1Primitive value = ASN1Primitive.fromByteArray(der);
        if (value instanceof ASN1String && !(value instanceof DERUniversalString)) {
            return new Text(der, ((ASN1String) value).getString());
        }
        return new Primitive(der);
    }

    public byte[] encoded() {
        return der.clone();
    }

    @Override
    public Primitive toPrimitive() {
        return this;
    }

    /** A string value read from its encoding. */
    static final class Text extends Primitive implements BitmapLoader {
        private final String text;

        Text(byte[] der, String text) {
            super(der);
            this.text = text;
        }

        @Override
        public String stringValue() {
            return text;
        }
    }
}
