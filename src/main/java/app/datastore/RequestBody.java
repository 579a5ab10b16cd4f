package app.datastore;

import bytestream.BufferedOutput;
import bytestream.ByteBlock;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The body of an HTTP request: its type, length and bytes. */
public abstract class RequestBody {
    public abstract MediaType contentType();

    public long contentLength() throws IOException {
        return -1L;
    }

    public abstract void writeTo(BufferedOutput sink) throws IOException;

    /** A body holding the text in UTF-8. */
    public static RequestBody create(MediaType type, String content) {
        return new ContentBody(type, new ByteBlock(content.getBytes(StandardCharsets.UTF_8)), 0);
    }
}
