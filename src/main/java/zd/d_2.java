package zd;

import java.util.Set;

/**
 * The rollouts a value set assigns (a).
 */
public final class d_2 {
    public final Set a;

    public d_2(Set rollouts) {
        this.a = rollouts;
    }
}
