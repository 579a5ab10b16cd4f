package state;

/** A view that shows one of several states; state 0 is its resting state. */
public interface StateView {
    void setState(int state);
}
