/*
 * Wraps one listener call as a Runnable so it can be handed to an executor: run passes the stored
 * rollout state to the listener's a method.
 */
package xd;

/**
 * Delivers one rollout state to one listener.
 */
public final class RolloutStateDelivery implements Runnable {
    public final oc.RolloutStateListener listener;
    public final zd.RolloutState state;
    public final int kind;

    public RolloutStateDelivery(oc.RolloutStateListener listener, zd.RolloutState state, int kind) {
        this.listener = listener;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.a(state);
    }
}
