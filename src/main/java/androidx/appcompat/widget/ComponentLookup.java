package androidx.appcompat.widget;

/** The container a ComponentFactory gets: looks up another component by its type. */
public interface ComponentLookup {
    Object get(Class type);
}
