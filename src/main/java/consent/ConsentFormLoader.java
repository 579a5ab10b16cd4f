package consent;

import java.util.concurrent.atomic.AtomicReference;

/** Loads a consent form; loadCallback holds the listener told once of the outcome. */
public class ConsentFormLoader {
    public final AtomicReference<Object> loadCallback = new AtomicReference<>();
}
