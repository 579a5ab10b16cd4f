package services;

/** Holds one value, tagged with the kind it was made for. */
public final class TaggedHolder {
    public final int kind;
    public Object value;

    public TaggedHolder(int kind) {
        this.kind = kind;
    }
}
