package app.compat;

import android.view.View;

import java.util.ArrayList;

/**
 * When the transition ends, hides view and makes every view in the list visible.
 * The listener removes itself, so this runs once per transition.
 */
public final class SetVisibilityListener implements TransitionListener {
    public final View view;
    public final ArrayList views;

    public SetVisibilityListener(View view, ArrayList views) {
        this.view = view;
        this.views = views;
    }

    @Override // app.compat.TransitionListener
    public final void onTransitionCancel(AnimatorHost transition) {
    }

    @Override // app.compat.TransitionListener
    public final void onTransitionPause() {
    }

    @Override // app.compat.TransitionListener
    public final void onTransitionResume() {
    }

    @Override // app.compat.TransitionListener
    public final void onTransitionStart(AnimatorHost transition) {
        transition.removeListener(this);
        transition.addListener(this);
    }

    @Override // app.compat.TransitionListener
    public final void onTransitionEnd(AnimatorHost transition) {
        transition.removeListener(this);
        this.view.setVisibility(View.GONE);
        int size = this.views.size();
        for (int i = 0; i < size; i++) {
            ((View) this.views.get(i)).setVisibility(View.VISIBLE);
        }
    }
}
