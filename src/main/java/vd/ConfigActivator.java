package vd;

import java.util.concurrent.Executor;

/**
 * The Remote Config parts the activation step in MultiCallback reads: d keeps the activated
 * values and b runs the follow-up work.
 */
public final class ConfigActivator {
    public final wd.ConfigValueCache d;
    public final Executor b;

    public ConfigActivator(wd.ConfigValueCache activatedValues, Executor executor) {
        this.d = activatedValues;
        this.b = executor;
    }
}
