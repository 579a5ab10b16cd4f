package asn1;

import app.ui.delay.CallbackHolder;

/** DL output: definite lengths, no sorting, over the same stream as the output that made it. */
public class LegacyWriter extends CallbackHolder {
    public LegacyWriter(int kind, Object target) {
        super(kind, target);
    }
}
