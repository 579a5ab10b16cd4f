package consent;

/** A consent information request waiting to run. */
public interface ConsentRequest {
    void execute();
}
