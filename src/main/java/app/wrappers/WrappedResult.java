package app.wrappers;

/** A completed result wrapped for a continuation to pick up. */
public final class WrappedResult {
    public final Object result;

    public WrappedResult(Object result) {
        this.result = result;
    }
}
