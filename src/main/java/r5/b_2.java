package r5;

/**
 * Asked to load the given page (or tab) of a paged list.
 */
public interface b_2 {
    void dispatch(int page);
}
