package wd;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;

/**
 * Fetches Remote Config values once the installation is known. No config server is reachable
 * here, so every fetch fails and the defaults stay in force.
 */
public final class ConfigValueFetcher {
    public final Task b(Task installationTask, long minimumFetchIntervalSeconds, HashMap customHeaders) {
        return Tasks.forException(new Exception("Remote Config server is not reachable"));
    }
}
