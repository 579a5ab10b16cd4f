package app.launch;

/** What a launch hands on once the crash reporter's settings are loaded: the reporter itself. */
public final class EditorLaunchCallback {
    public Object reporter;
}
