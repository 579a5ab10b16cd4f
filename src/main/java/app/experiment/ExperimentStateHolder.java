package app.experiment;

import com.google.android.gms.tasks.Task;

/** Holds the task of the latest experiment result. */
public final class ExperimentStateHolder {
    public Task pendingTask;
}
