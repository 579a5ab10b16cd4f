package state;

/** A flag kept for its owner. */
public final class FlagState {
    public final Object owner;
    public boolean flag;

    public FlagState(Object owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }
}
