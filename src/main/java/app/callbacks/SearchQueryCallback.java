package app.callbacks;

/**
 * A paged search or catalog screen: asked to load the given page; the flag tells whether it is a
 * further page of the same list.
 */
public interface SearchQueryCallback {
    void onLoadMore(int page, boolean flag);
}
