package bytestream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** A source of bytes read until its end; closing it closes the stream under it. */
public final class InputSource implements Closeable {
    public final InputStream in;

    public InputSource(InputStream in) {
        this.in = in;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
