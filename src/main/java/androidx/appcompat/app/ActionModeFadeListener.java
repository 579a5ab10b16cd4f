/*
 * Finishes the show and hide fades of the action mode bar c0 on an ActivityMenuDelegate. Kind 0
 * reaches the delegate through a DispatchTask's target, makes the bar visible as the fade starts
 * and fully opaque at the end; any other kind reaches it through a Dispatcher's second and at the
 * end hides the bar, then dismisses the d0 popup or re-requests insets on the bar's parent.
 */
package androidx.appcompat.app;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import app.datastore.DispatchTask;
import app.dispatch2.Dispatcher;

/**
 * Ends of the action mode bar's fades, picked by kind: 0 the fade-in (the bar stays fully shown),
 * 2 the fade-out (the bar is hidden and its popup closed).
 */
public final class ActionModeFadeListener implements ViewPropertyAnimatorListener {

    public final int kind;
    public final Object target;

    public ActionModeFadeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationStart(View view) {
        if (kind == 0) {
            delegate().c0.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        ActivityMenuDelegate delegate = delegate();
        if (kind == 0) {
            delegate.c0.setAlpha(1f);
        } else {
            delegate.c0.setVisibility(View.GONE);
            if (delegate.d0 != null) {
                delegate.d0.dismiss();
            } else if (delegate.c0.getParent() instanceof View) {
                ViewCompat.requestApplyInsets((View) delegate.c0.getParent());
            }
        }
        // Both kinds end by detaching this listener and clearing f0, so the delegate keeps no
        // finished animator; onAnimationCancel alone changes nothing.
        delegate.f0.setListener(null);
        delegate.f0 = null;
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    private ActivityMenuDelegate delegate() {
        return (ActivityMenuDelegate) (kind == 0 ? ((DispatchTask) target).target : ((Dispatcher) target).second);
    }
}
