/*
 * Request body that sends either an in-memory ByteString or a file's contents. The kind field
 * picks the branch in each override, and content is cast to the matching type, so content of the
 * other type makes the cast throw. contentType returns type for every kind.
 */
package app.datastore;

import httputil.HttpUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;

// Kind 0 holds a ByteString as content, any other kind a File.
public final class ContentBody extends RequestBody {
    public final int kind;
    public final MediaType type;
    public final Object content;

    public ContentBody(MediaType type, Object content, int kind) {
        this.kind = kind;
        this.type = type;
        this.content = content;
    }

    @Override
    public long contentLength() {
        switch (kind) {
            case 0:
                return ((ByteString) content).size();
            default:
                // File.length() gives 0 for a file that does not exist, so the declared length is
                // then 0.
                return ((File) content).length();
        }
    }

    @Override
    public MediaType contentType() {
        switch (kind) {
            case 0:
            default:
                return this.type;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws java.io.IOException {
        switch (kind) {
            case 0:
                sink.write((ByteString) content);
                break;
            default:
                Source source = null;
                try {
                    source = Okio.source((File) content);
                    sink.writeAll(source);
                } finally {
                    // Closing in finally releases the file even when writeAll throws.
                    HttpUtils.closeQuietly(source);
                }
                break;
        }
    }
}
