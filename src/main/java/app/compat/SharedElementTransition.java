/*
 * Swaps a transition's targets when it starts. On start, each non-null target object has its views
 * replaced through TransitionSupport.replaceTargets with the matching list, start before end, and
 * null as the third argument. A null target skips its replacement, leaving that list unused. On
 * end, the listener only unregisters itself, so it acts once per run.
 */
package app.compat;

import java.util.ArrayList;

public final class SharedElementTransition extends TransitionBase {
    public final TransitionSupport transitionSupport;
    public final Object startTarget;
    public final ArrayList startViews;
    public final Object endTarget;
    public final ArrayList endViews;

    public SharedElementTransition(TransitionSupport transitionSupport, Object startTarget, ArrayList startViews, Object endTarget, ArrayList endViews) {
        this.transitionSupport = transitionSupport;
        this.startTarget = startTarget;
        this.startViews = startViews;
        this.endTarget = endTarget;
        this.endViews = endViews;
    }

    @Override // app.compat.TransitionListener
    public final void onTransitionEnd(AnimatorHost transition) {
        transition.removeListener(this);
    }

    @Override // app.compat.TransitionListener
    public final void onTransitionStart(AnimatorHost transition) {
        TransitionSupport transitionSupport = this.transitionSupport;
        Object startTarget = this.startTarget;
        if (startTarget != null) {
            transitionSupport.replaceTargets(startTarget, this.startViews, null);
        }
        Object endTarget = this.endTarget;
        if (endTarget != null) {
            transitionSupport.replaceTargets(endTarget, this.endViews, null);
        }
    }
}
