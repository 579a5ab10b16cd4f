package app.export;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps the output stream and counts the bytes written through it, so object
 * offsets can be taken while writing.
 */
public final class CountingOutputStream extends OutputStream {
 public final BufferedOutputStream out;
 public long count = 0;

 public CountingOutputStream(BufferedOutputStream out) { this.out = out; }

 @Override public final void write(int b) throws IOException {
 // count tracks bytes handed to the buffered stream, not bytes flushed, so it is a file offset
 // only when nothing else writes to out.
 out.write(b); count++;
 }

 @Override public final void write(byte[] b, int off, int len) throws IOException {
 // Adds len, not b.length, so writes of part of an array are counted correctly.
 out.write(b, off, len); count += len;
 }

 @Override public final void flush() throws IOException { out.flush(); }

 @Override public final void close() throws IOException { out.close(); }
}
