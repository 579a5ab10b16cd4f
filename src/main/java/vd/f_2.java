package vd;

/**
 * The config server refused a request: its HTTP status and message.
 */
public class f_2 extends Exception {
    public final int httpStatusCode;

    public f_2(int httpStatusCode, int code, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }
}
