package vd;

import java.util.concurrent.Executor;

/**
 * The Remote Config parts the activation step in MultiCallback reads: d keeps the activated
 * values and b runs the follow-up work.
 */
public final class b_2 {
    public final wd.ConfigValueCache d;
    public final Executor b;

    public b_2(wd.ConfigValueCache activatedValues, Executor executor) {
        this.d = activatedValues;
        this.b = executor;
    }
}
