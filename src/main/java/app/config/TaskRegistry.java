package app.config;

import java.util.HashMap;
import java.util.Map;

/** Tasks still running, each kept until its completion listener removes it. */
public final class TaskRegistry {
    public final Map<Object, Object> pendingTasks = new HashMap<>();
}
