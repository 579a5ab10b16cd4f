package scheduling;

import java.util.Map;

import config.IntConfig;

/**
 * How long an upload job waits, per priority (configs: priority to ConstraintConfig). The delay
 * grows about threefold with each attempt, never ends before the backend's next allowed call and
 * never exceeds the priority's maximum.
 */
public final class BackoffPolicy {
    public final IntConfig clock;
    public final Map configs;

    public BackoffPolicy(IntConfig clock, Map configs) {
        this.clock = clock;
        this.configs = configs;
    }

    public long delay(Object priority, long minTimestamp, int attemptNumber) {
        long untilAllowed = minTimestamp - clock.getTime();
        ConstraintConfig config = (ConstraintConfig) configs.get(priority);
        int attempt = attemptNumber - 1;
        long delta = config.delta > 1 ? config.delta : 2;
        double factor = Math.max(1.0, Math.log(10000) / Math.log(delta * attempt));
        long backoff = (long) (Math.pow(3, attempt) * config.delta * factor);
        return Math.min(Math.max(backoff, untilAllowed), config.maxAllowedDelay);
    }
}
