package app.colorpicker;

/**
 * Simple container pairing an int tag with a value.
 */
public final class TaggedValue {
    /**
     * Both fields are final. The value may be any object, including null.
     */
    public final int index;
    public final Object value;
    public TaggedValue(int idx, Object val) {
        this.index = idx;
        this.value = val;
    }
}
