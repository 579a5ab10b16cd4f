package app.export;

import java.io.IOException;

/**
 * Takes an image one row of packed ARGB pixels at a time; finish completes the file.
 */
public interface DataWriter {
    void write(int[] row) throws IOException;

    void finish() throws IOException;
}
