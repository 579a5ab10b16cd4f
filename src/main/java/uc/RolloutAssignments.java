package uc;

import java.util.List;

/**
 * The rollout assignments attached to a crash report.
 */
public final class RolloutAssignments {
    public final List a;

    public RolloutAssignments(List rolloutAssignments) {
        this.a = rolloutAssignments;
    }
}
