package zd;

import java.util.Set;

/**
 * The rollouts a value set assigns (a).
 */
public final class RolloutState {
    public final Set a;

    public RolloutState(Set rollouts) {
        this.a = rollouts;
    }
}
