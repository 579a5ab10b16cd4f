package editor.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.ArrayList;

/**
 * Finishes a sheet translation: sets the final translation on every view
 * explicitly, then runs the optional completion callback. Only if the
 * animation wasn't cancelled.
 */
public final class SheetHideListener extends AnimatorListenerAdapter {

    public boolean cancelled;
    public final ArrayList views;
    public final float endY;
    public final Runnable endAction;

    public SheetHideListener(ArrayList views, float endY, Runnable endAction) {
        this.views = views;
        this.endY = endY;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Animator calls onAnimationCancel before onAnimationEnd, so this flag stops a cancelled
        // run from snapping to its target or running its callback.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) {
            return;
        }
        // Writes endY directly, so the views rest exactly at the target even if the last update
        // frame stopped short of it.
        for (Object obj : views) {
            ((View) obj).setTranslationY(endY);
        }
        if (endAction != null) {
            endAction.run();
        }
    }
}
