package app.identity;

/**
 * An identifier value built by CallbackDispatcher's builder branch.
 */
public final class Identifier {
    public final String value;

    public Identifier(String value) {
        this.value = value;
    }
}
