package r5;

/**
 * Asked to load the given page (or tab) of a paged list.
 */
public interface LoadPageListener {
    void dispatch(int page);
}
