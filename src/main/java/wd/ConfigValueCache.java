package wd;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Holds one Remote Config value set; d stores a new one and hands it back as a finished task.
 */
public final class ConfigValueCache {
    public ConfigValueSet c;

    public final synchronized Task d(ConfigValueSet container) {
        this.c = container;
        return Tasks.forResult(container);
    }
}
