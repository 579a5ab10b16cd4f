package bits;

import java.nio.charset.CharsetEncoder;

/** The charset encoders a text may be encoded with, in order of preference. */
public final class EncoderSet {
    public final CharsetEncoder[] charsetEncoders;

    public EncoderSet(CharsetEncoder[] charsetEncoders) {
        this.charsetEncoders = charsetEncoders;
    }
}
