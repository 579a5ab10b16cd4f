package bytestream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.logging.Logger;

/** Opening byte sources, and the logger of the byte stream code. */
public final class Streams {
    public static final Logger logger = Logger.getLogger("bytestream.Streams");

    private Streams() {}

    public static InputSource source(File file) throws FileNotFoundException {
        return new InputSource(new FileInputStream(file));
    }
}
