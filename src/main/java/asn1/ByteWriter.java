package asn1;

import app.ui.delay.CallbackHolder;

/** DER output: definite lengths, over the same stream as the output that made it. */
public class ByteWriter extends CallbackHolder {
    public ByteWriter(int kind, Object target) {
        super(kind, target);
    }
}
