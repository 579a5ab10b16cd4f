package params;

/** Startup options handed to the analytics host's startup task; callers pass it only to pick that task. */
public final class StartupOptions {
}
