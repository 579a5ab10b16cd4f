package vd;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Runs once a fetched value set has been stored as the active one: activation succeeded.
 */
public final class ActivationContinuation implements SuccessContinuation {
    public final ConfigActivator config;

    public ActivationContinuation(ConfigActivator config) {
        this.config = config;
    }

    @Override
    public Task then(Object activated) {
        return Tasks.forResult(Boolean.TRUE);
    }
}
