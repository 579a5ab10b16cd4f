package binding;

/** Carries the object that results are handed to. */
public final class CallbackDispatcher {
    public final Object payload;

    public CallbackDispatcher(Object payload) {
        this.payload = payload;
    }
}
