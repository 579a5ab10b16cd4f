package app.anim;

/**
 * Holds the fragment that a deferred project action (open after the font download) runs on.
 */
public final class AnimationOwner {
    public final Object fragment;

    public AnimationOwner(Object fragment) {
        this.fragment = fragment;
    }
}
