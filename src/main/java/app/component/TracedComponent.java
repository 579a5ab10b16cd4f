package app.component;

/** A component whose creation runs inside a trace section. */
public final class TracedComponent {
    public ComponentFactory delegate;
}
