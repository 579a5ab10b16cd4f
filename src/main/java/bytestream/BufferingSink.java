package bytestream;

import java.io.OutputStream;

/** A buffered output over a given sink. */
public final class BufferingSink extends BufferedOutput {
    public BufferingSink(OutputStream sink) {
        super(sink);
    }
}
