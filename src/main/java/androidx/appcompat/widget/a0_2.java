package androidx.appcompat.widget;

/** The container a ComponentFactory gets: looks up another component by its type. */
public interface a0_2 {
    Object get(Class type);
}
