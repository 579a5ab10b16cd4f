/*
 * Wraps a stream in a BufferedOutputStream and passes flush and close through to it.
 */
package bytestream;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;

/** A buffered sink of bytes over an output stream. */
public class BufferedOutput implements Closeable, Flushable {
    private final OutputStream out;

    public BufferedOutput(OutputStream out) {
        this.out = new BufferedOutputStream(out);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * Closing flushes the buffered bytes before closing the wrapped stream.
     */
    @Override
    public void close() throws IOException {
        out.close();
    }
}
