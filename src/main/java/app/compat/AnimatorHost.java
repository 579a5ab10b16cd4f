package app.compat;

import android.animation.Animator;

import java.util.ArrayList;

/**
 * A running transition: the animators it started. cancel() stops them, as when the fragment
 * transition it belongs to is cancelled.
 */
public class AnimatorHost {
    public final ArrayList<Animator> runningAnimators = new ArrayList<>();

    public void cancel() {
        for (int i = runningAnimators.size() - 1; i >= 0; i--) {
            runningAnimators.get(i).cancel();
        }
    }
}
