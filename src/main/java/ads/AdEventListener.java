package ads;

/** Told of an ad's events: the event's code and what came with it. */
public interface AdEventListener {
    void onEvent(int code, Object payload);
}
