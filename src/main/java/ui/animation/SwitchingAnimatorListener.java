/*
 * Animator callback whose kind decides what target and extra hold and what happens at start, end
 * and cancel. Kind 0 shows a drawable overlay on a reveal widget while the animation runs, kind 1
 * tracks running animators, and kind 2 forwards lifecycle events to a TransitionHost. Kind 3
 * completes a transition at the end, and any other kind adjusts a DrawerLayout at the end.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.compat.AnimatorHost;

import com.google.android.material.navigation.NavigationView;

import registry.AnimatorRegistry;

import reveal.CircularRevealWidget;

import transition.TransitionHost;
import transition.TransitionManagerHelper;
import transition.TransitionValues;

public final class SwitchingAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Its type depends on kind: the overlay Drawable for 0, the AnimatorHost for 1, a View for 3,
     * a NavigationView for the default; kind 2 does not read it.
     */
    public final Object extra;
    public final int kind;
    public final Object target;

    public SwitchingAnimatorListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        switch (this.kind) {
            case 2:
                ((TransitionHost) this.target).onCancel();
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 0:
                ((CircularRevealWidget) this.target).setCircularRevealOverlayDrawable(null);
                return;
            // Cancel is not handled for kind 1, but an Android animator calls onAnimationEnd after
            // onAnimationCancel, so removal still happens here.
            case 1:
                ((AnimatorRegistry) this.target).remove(animation);
                ((AnimatorHost) this.extra).runningAnimators.remove(animation);
                return;
            case 2:
                ((TransitionHost) this.target).onEnd();
                return;
            case 3:
                TransitionValues transitionValues = (TransitionValues) this.target;
                // The fraction is forced to 1.0 before the end is dispatched, so the transition is
                // seen in its completed state.
                transitionValues.animation.setFraction(1.0f);
                TransitionManagerHelper.dispatchOnEnd((View) this.extra, transitionValues);
                return;
            default:
                DrawerLayout drawerLayout = (DrawerLayout) this.target;
                drawerLayout.b((NavigationView) this.extra, false);
                drawerLayout.setScrimColor(-1728053248);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 0:
                ((CircularRevealWidget) this.target).setCircularRevealOverlayDrawable((Drawable) this.extra);
                return;
            case 1:
                ((AnimatorHost) this.extra).runningAnimators.add(animation);
                return;
            case 2:
                ((TransitionHost) this.target).onStart();
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }

    /**
     * Fixes kind 1 and stores host in extra and registry in target, the reverse of their parameter
     * order.
     */
    public SwitchingAnimatorListener(AnimatorHost animatorHost, AnimatorRegistry animatorRegistry) {
        this.kind = 1;
        this.extra = animatorHost;
        this.target = animatorRegistry;
    }
}
