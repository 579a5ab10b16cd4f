/*
 * Decorates a load callback: mode 0 hands the callback back untouched, while any other mode pulls
 * a ByteBuffer out of the callback's loaded content and turns it into a BytesResource holding a
 * byte array. The content is reached by a fixed chain of casts, so a non-zero mode expects get()
 * to yield BufferedContent whose loader is a BufferLoader.
 */
package app.loader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import app.bytes.ByteRange;

import app.content.BufferLoader;
import app.content.BufferedContent;

import app.decoded.BytesResource;

import app.engine.BitmapLoadCallback;

import app.load.ExportOptions;

import app.util.BufferUtil;

/** Passes a resource through unchanged, or copies its buffer into a byte array resource. */
public final class ByteBufferTransformer implements ModelDecorator {

    public final int mode;

    public ByteBufferTransformer(int mode) {
        this.mode = mode;
    }

    /**
     * Shared pass-through instance; its decorate returns the given callback itself.
     */
    public static final ByteBufferTransformer IDENTITY = new ByteBufferTransformer(0);

    @Override
    public BitmapLoadCallback decorate(
            BitmapLoadCallback fetcher, ExportOptions options) {
        switch (this.mode) {
            case 0: {
                return fetcher;
            }
            default: {
                // asReadOnlyBuffer shares the bytes but has its own position, so the later rewind
                // and read leave the decoder's buffer where it was.
                ByteBuffer buffer = ((BufferLoader) ((BufferedContent) fetcher.get()).state.loader)
                        .decoder.data.asReadOnlyBuffer();
                AtomicReference bufferRef = BufferUtil.bufferRef;
                ByteRange range;
                if (!buffer.isReadOnly() && buffer.hasArray()) {
                    range = new ByteRange(buffer.array(), buffer.arrayOffset(), buffer.limit());
                } else {
                    range = null;
                }
                byte[] bytes;
                // Reuse the backing array only when it is exactly the buffer's content.
                if (range != null && range.offset == 0 && range.limit == ((byte[]) range.data).length) {
                    bytes = buffer.array();
                } else {
                    // Copies from index 0 up to the limit, so a buffer with limit 5 yields a
                    // 5-byte array holding bytes 0 through 4, whatever its current position.
                    ByteBuffer copy = buffer.asReadOnlyBuffer();
                    bytes = new byte[copy.limit()];
                    ((Buffer) copy).position(0);
                    copy.get(bytes);
                }
                return new BytesResource(bytes);
            }
        }
    }

}
