/*
 * Animator callback that drives a CircularRevealWidget, with kind choosing the behaviour: kind 0
 * acts only at the end, while kind 1 prepares the reveal at start and finishes it at the end.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import reveal.CircularRevealWidget;
import reveal.RevealInfo;

public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final CircularRevealWidget target;

    public RevealAnimatorListener(CircularRevealWidget circularRevealWidget, int i) {
        this.kind = i;
        this.target = circularRevealWidget;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        // Every kind except 0 takes the default branch, so any non-zero kind calls finishReveal at
        // the end.
        switch (this.kind) {
            case 0:
                CircularRevealWidget circularRevealWidget = this.target;
                RevealInfo revealInfo = circularRevealWidget.getRevealInfo();
                // The radius is set on the fetched RevealInfo, and that object is then passed back
                // through setRevealInfo so the widget receives the change.
                revealInfo.radius = Float.MAX_VALUE;
                circularRevealWidget.setRevealInfo(revealInfo);
                return;
            default:
                this.target.finishReveal();
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 1:
                this.target.prepareReveal();
                return;
            // Kind 0, and any kind other than 1, falls to the adapter's empty start.
            default:
                super.onAnimationStart(animation);
                return;
        }
    }
}
