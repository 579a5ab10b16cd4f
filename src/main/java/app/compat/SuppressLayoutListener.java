/*
 * Keeps a view's parent from laying out while a visibility animation runs, and applies the final
 * visibility when it ends. Construction captures the current parent and suppresses its layout at
 * once. Pause and resume lift and restore suppression while switching the view between its target
 * visibility and 0. A forward end sets the target visibility, invalidates the parent and lifts
 * suppression. Once the animation is cancelled, visibility writes stop, but a forward end still
 * releases suppression.
 */
package app.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.layout.LayoutSuppression;

public final class SuppressLayoutListener extends AnimatorListenerAdapter implements TransitionListener {
    public final View view;
    public final int visibility;
    public final ViewGroup parent;
    public final boolean enabled;
    public boolean suppressed;
    public boolean canceled = false;

    public SuppressLayoutListener(int visibility, View view) {
        this.view = view;
        this.visibility = visibility;
        // The parent is read once here; a view with no parent makes every suppressLayout call a
        // no-op, and later reparenting still targets this parent.
        this.parent = (ViewGroup) view.getParent();
        this.enabled = true;
        suppressLayout(true);
    }

    public final void suppressLayout(boolean suppress) {
        // suppressed records the last applied state, so a repeated request for the same state does
        // nothing and the parent is released only once across both end callbacks.
        if (this.enabled && this.suppressed != suppress) {
            ViewGroup viewGroup = this.parent;
            if (viewGroup != null) {
                this.suppressed = suppress;
                LayoutSuppression.suppressLayout(viewGroup, suppress);
            }
        }
    }

    // app.compat.TransitionListener
    @Override
    public final void onTransitionCancel(AnimatorHost transition) {
    }

    @Override
    public final void onTransitionResume() {
        suppressLayout(true);
        if (!this.canceled) {
            // 0 is View.VISIBLE, so resuming shows the view again unless the animation was
            // cancelled.
            TransitionViews.setTransitionVisibility(this.view, 0);
        }
    }

    // app.compat.TransitionListener
    @Override
    public final void onTransitionStart(AnimatorHost transition) {
    }

    // app.compat.TransitionListener
    @Override
    public final void onTransitionPause() {
        suppressLayout(false);
        if (!this.canceled) {
            TransitionViews.setTransitionVisibility(this.view, this.visibility);
        }
    }

    @Override
    public final void onTransitionEnd(AnimatorHost transition) {
        transition.removeListener(this);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.canceled = true;
    }

    // android.animation.Animator.AnimatorListener
    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!this.canceled) {
            TransitionViews.setTransitionVisibility(this.view, this.visibility);
            ViewGroup viewGroup = this.parent;
            if (viewGroup != null) {
                viewGroup.invalidate();
            }
        }
        suppressLayout(false);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    // android.animation.Animator.AnimatorListener
    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator, boolean isReverse) {
        // A reversed run makes the view VISIBLE at its start; a forward start changes nothing.
        if (isReverse) {
            TransitionViews.setTransitionVisibility(view, 0);
            ViewGroup viewGroup = parent;
            if (viewGroup != null) {
                viewGroup.invalidate();
            }
        }
    }

    // android.animation.Animator.AnimatorListener
    @Override
    public final void onAnimationEnd(Animator animator, boolean isReverse) {
        // A reversed run ends with no visibility change and leaves layout suppressed.
        if (isReverse) {
            return;
        }
        if (!canceled) {
            TransitionViews.setTransitionVisibility(view, visibility);
            ViewGroup viewGroup = parent;
            if (viewGroup != null) {
                viewGroup.invalidate();
            }
        }
        suppressLayout(false);
    }
}
