package parsing;

/** State shared by the content parsers; read before each parse. */
public final class ParserState {
    public static int value;

    private ParserState() {
    }
}
