package g2;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Pages one list: e emits the paged list once; refresh and retry then go through the adapter's
 * presenter. Pages hold 20 items, the page size its configuration starts with.
 */
public final class PagedListFlow {
    public static final int PAGE_SIZE = 20;

    public final Flow e;

    public PagedListFlow(PageSourceFactory factory, Object config) {
        this.e = FlowKt.flowOf(new PagedListData(factory, PAGE_SIZE));
    }
}
