package parsing;

/** Encoded content that could not be read: missing, unreadable or malformed. */
public class ContentParseException extends Exception {
    public ContentParseException(String message) {
        super(message);
    }

    public ContentParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
