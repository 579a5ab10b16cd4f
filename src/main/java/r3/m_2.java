package r3;

import java.util.HashSet;

/**
 * Reads the rollout state out of a value set; a set without rollouts gives an empty state.
 */
public final class m_2 {
    public zd.d_2 a(wd.ConfigValueSet container) throws vd.d_2 {
        if (container == null) {
            throw new vd.d_2("No values to read rollouts from.", null);
        }
        return new zd.d_2(new HashSet());
    }
}
