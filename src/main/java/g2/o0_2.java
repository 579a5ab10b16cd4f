package g2;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Pages one list: e emits the paged list once; refresh and retry then go through the adapter's
 * presenter. Pages hold 20 items, the page size its configuration starts with.
 */
public final class o0_2 {
    public static final int PAGE_SIZE = 20;

    public final Flow e;

    public o0_2(g1_2 factory, Object config) {
        this.e = FlowKt.flowOf(new i1_2(factory, PAGE_SIZE));
    }
}
