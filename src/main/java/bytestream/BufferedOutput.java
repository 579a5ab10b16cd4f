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

    public void write(ByteBlock block) throws IOException {
        out.write(block.toByteArray());
    }

    /** Copies the whole source into this sink; returns the number of bytes copied. */
    public long writeAll(InputSource source) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = source.in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
