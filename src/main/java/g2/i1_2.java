package g2;

/**
 * A paged list to show: the adapter's presenter loads its pages from sources the factory makes.
 */
public final class i1_2 {
    public final g1_2 factory;
    public final int pageSize;

    public i1_2(g1_2 factory, int pageSize) {
        this.factory = factory;
        this.pageSize = pageSize;
    }
}
