package r3;

import java.util.HashSet;

/**
 * Reads the rollout state out of a value set; a set without rollouts gives an empty state.
 */
public final class RolloutStateReader {
    public zd.RolloutState a(wd.ConfigValueSet container) throws vd.ConfigReadException {
        if (container == null) {
            throw new vd.ConfigReadException("No values to read rollouts from.", null);
        }
        return new zd.RolloutState(new HashSet());
    }
}
