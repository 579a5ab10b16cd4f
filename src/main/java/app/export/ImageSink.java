/*
 * Takes an image one row of ARGB pixels at a time, then finish.
 */
package app.export;

import java.io.IOException;

public interface ImageSink {

 void writeRow(int[] argb) throws IOException;

 void finish() throws IOException;
}
