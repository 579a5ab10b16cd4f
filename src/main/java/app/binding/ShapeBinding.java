package app.binding;

/**
 * A value shared by several shape listeners; DispatchTask kind 24 copies it into each of them and
 * notifies them.
 */
public final class ShapeBinding {
    public Object value;

    public ShapeBinding(Object value) {
        this.value = value;
    }
}
