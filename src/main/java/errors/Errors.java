package errors;

import java.util.Iterator;

/** Errors thrown by checks on collections. */
public final class Errors {
    private Errors() {
    }

    /** The error for a collection that should be empty, naming its first element. */
    public static IllegalArgumentException unexpectedElement(Iterator iterator) {
        return new IllegalArgumentException("Unexpected element: " + iterator.next());
    }
}
