package uc;

import java.util.List;

/**
 * The rollout assignments attached to a crash report.
 */
public final class l1_2 {
    public final List a;

    public l1_2(List rolloutAssignments) {
        this.a = rolloutAssignments;
    }
}
