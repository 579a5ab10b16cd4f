package app.stream;

import app.export.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes bytes on to another stream. Kind 2 writes into the open image stream of a PdfWriter,
 * through its byte counter, so the PDF's object offsets stay right.
 */
public final class ForwardingStream extends OutputStream {
    public final int kind;
    public final Object target;

    public ForwardingStream(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private OutputStream out() {
        return ((PdfWriter) target).counter;
    }

    @Override
    public void write(int b) throws IOException {
        out().write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out().write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out().flush();
    }
}
