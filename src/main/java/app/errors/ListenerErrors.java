package app.errors;

import java.util.List;

/**
 * Errors about listener lists changed while they are being notified.
 */
public final class ListenerErrors {

    /** A listener was still registered at index when the list was being cleared. */
    public static IllegalStateException unexpected(int index, List listeners) {
        return new IllegalStateException("Listener at index " + index + " of " + listeners.size() + " was added while the end listeners ran");
    }
}
