package oc;

/**
 * Hears about a new rollout state.
 */
public interface RolloutStateListener {
    void a(zd.RolloutState state);
}
