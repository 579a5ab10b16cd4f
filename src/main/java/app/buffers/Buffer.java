package app.buffers;

/**
 * A pooled read buffer: its bytes and the source they came from; both are dropped before the
 * buffer goes back to the pool.
 */
public final class Buffer {
    public Object data;
    public Object source;
}
