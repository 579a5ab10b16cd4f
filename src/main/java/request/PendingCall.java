package request;

import java.io.IOException;

/** A network call still waiting for its answer; fail ends it with an error. */
public interface PendingCall {
    void fail(IOException e);
}
