package transition;

/** Told when a transition, or the animator running it, starts, ends or is cancelled. */
public interface TransitionHost {
    void onTransitionStart();

    void onTransitionEnd();

    void onStart();

    void onEnd();

    void onCancel();
}
