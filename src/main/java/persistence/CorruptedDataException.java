package persistence;

import java.io.IOException;

/** A stored data file that could not be read back because its contents are damaged. */
public class CorruptedDataException extends IOException {
    public CorruptedDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
