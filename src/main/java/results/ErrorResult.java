package results;

/** What a corrupted store is replaced with; handled tells that the corruption was dealt with. */
public final class ErrorResult {
    public final boolean handled;

    public ErrorResult(boolean handled) {
        this.handled = handled;
    }
}
