package tasks;

/** Told when a task it provided has failed. */
public interface TaskProvider {
    void failure(Exception exc);
}
