package bytestream;

import java.util.logging.Logger;

/** The logger of the byte stream code. */
public final class Streams {
    public static final Logger logger = Logger.getLogger("bytestream.Streams");

    private Streams() {}
}
