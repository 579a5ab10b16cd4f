package h8;

/**
 * One event_metadata row: a name and its value.
 */
public final class i_2 {
    public final String a;
    public final String b;

    public i_2(String name, String value) {
        this.a = name;
        this.b = value;
    }
}
