package codec;

/** The contents cannot be encoded as asked (too much data, bad options ...). */
public final class EncodingException extends Exception {
    public EncodingException(String message, int unused) {
        super(message);
    }
}
