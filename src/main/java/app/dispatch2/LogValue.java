/*
 * Wraps any object, including null, for the measurement log, and prints it through String.valueOf.
 */
package app.dispatch2;

/** A value written into the measurement log. */
public final class LogValue {
    public final Object value;

    private LogValue(Object value) {
        this.value = value;
    }

    public static LogValue wrap(Object value) {
        return new LogValue(value);
    }

    @Override
    public String toString() {
        // A null value prints as the text "null" instead of throwing.
        return String.valueOf(value);
    }
}
