package loader;

/** Names of stored event files: "event" and a 10-digit counter, compared by that prefix alone. */
public final class Loader {
    public static final int prefixLength = "event".length() + 10;

    private Loader() {}
}
