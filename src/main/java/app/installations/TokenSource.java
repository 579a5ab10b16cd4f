package app.installations;

import com.google.android.gms.tasks.Task;

/** The installation's auth token and id, each as a task. */
public interface TokenSource {
    Task getToken();

    Task getId();
}
