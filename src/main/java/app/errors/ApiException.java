package app.errors;

/**
 * A failed event-server call, wrapping what went wrong.
 */
public final class ApiException extends RuntimeException {
    public ApiException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
