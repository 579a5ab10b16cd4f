package androidx.appcompat.app;

/**
 * A dialog whose a() runs after a task, as the task runner uses it.
 */
public abstract class AfterTaskAction {

    public abstract void a();
}
