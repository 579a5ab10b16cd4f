package identifiers;

/** An identifier read from encoded content. */
public final class Identifier {
    public final Object value;

    public Identifier(Object value) {
        this.value = value;
    }
}
