package caching;

/** The cache that keeps nothing. */
public final class NoCache implements Cache {
    public static final NoCache INSTANCE = new NoCache();

    private NoCache() {
    }
}
