package asn1;

/** Bytes that cannot be decoded (bad hex, bad encoding). */
public final class ParsingException extends IllegalStateException {
    public ParsingException(String message, Throwable cause, int unused) {
        super(message, cause);
    }
}
