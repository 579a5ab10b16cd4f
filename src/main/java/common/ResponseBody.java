package common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The body of an HTTP reply, read whole by the client before the callback runs. */
public final class ResponseBody {
    private final byte[] bytes;

    public ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The body as UTF-8 text. */
    public String string() throws IOException {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
