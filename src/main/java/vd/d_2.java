package vd;

/**
 * Remote Config values that could not be read.
 */
public class d_2 extends Exception {
    public d_2(String message, Throwable cause) {
        super(message, cause);
    }
}
