package oc;

/**
 * Hears about a new rollout state.
 */
public interface c_2 {
    void a(zd.RolloutState state);
}
