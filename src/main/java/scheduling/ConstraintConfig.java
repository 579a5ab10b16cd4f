package scheduling;

import java.util.Set;

/**
 * Scheduling of uploads for one priority: the base backoff delta and the longest allowed delay, in
 * milliseconds, and the device conditions (Constraint) the job waits for.
 */
public final class ConstraintConfig {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set constraints;

    public ConstraintConfig(long delta, long maxAllowedDelay, Set constraints) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.constraints = constraints;
    }
}
