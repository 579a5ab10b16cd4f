package app.shape;

/**
 * Follows one shared shape value under a key; DispatchTask kind 24 stores the new value here and
 * then calls onValueChanged.
 */
public abstract class ShapeListener {
    public Object key;
    public Object value;

    public abstract void onValueChanged(Object key, Object value);
}
