package vd;

/**
 * Remote Config values that could not be read.
 */
public class ConfigReadException extends Exception {
    public ConfigReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
