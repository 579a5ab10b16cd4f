package vd;

/**
 * The config server refused a request: its HTTP status and message.
 */
public class ConfigServerException extends Exception {
    public final int httpStatusCode;

    public ConfigServerException(int httpStatusCode, int code, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }
}
