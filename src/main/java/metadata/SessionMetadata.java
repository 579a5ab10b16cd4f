package metadata;

/** The user data kept for a crash-report session: its store (a store.SessionStore) and the user id (an AtomicMarkableReference). */
public final class SessionMetadata {
    public final Object target;
    public final Object userRef;

    public SessionMetadata(Object target, Object userRef) {
        this.target = target;
        this.userRef = userRef;
    }
}
