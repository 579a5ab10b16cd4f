package asn1;

import app.ui.delay.CallbackHolder;

import java.io.IOException;

/** A primitive encoding that writes itself, with or without its tag, to an output. */
public abstract class EncodableNode implements Asn1Element {
    public abstract void encode(CallbackHolder out, boolean withTag) throws IOException;

    @Override
    public EncodableNode toPrimitive() {
        return this;
    }
}
