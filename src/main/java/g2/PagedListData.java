package g2;

/**
 * A paged list to show: the adapter's presenter loads its pages from sources the factory makes.
 */
public final class PagedListData {
    public final PageSourceFactory factory;
    public final int pageSize;

    public PagedListData(PageSourceFactory factory, int pageSize) {
        this.factory = factory;
        this.pageSize = pageSize;
    }
}
