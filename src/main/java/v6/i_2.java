package v6;

/**
 * Pairs an ad component with its ib.d_2 companion, as a q7.a_2 provider builds it.
 */
public final class i_2 {
    public final Object a;
    public final ib.d_2 b;

    public i_2(Object component, ib.d_2 companion) {
        this.a = component;
        this.b = companion;
    }
}
