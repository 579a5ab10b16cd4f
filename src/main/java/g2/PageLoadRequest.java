package g2;

/**
 * What one page load asks for: the page key (a()) and how many items (a).
 */
public final class PageLoadRequest {
    public final int a;
    private final Object key;

    public PageLoadRequest(Object key, int loadSize) {
        this.key = key;
        this.a = loadSize;
    }

    public final Object a() {
        return key;
    }
}
