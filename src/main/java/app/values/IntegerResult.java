package app.values;

/**
 * An Integer handed back as the result of a call.
 */
public final class IntegerResult {
    public final Integer value;

    public IntegerResult(Integer value) {
        this.value = value;
    }
}
