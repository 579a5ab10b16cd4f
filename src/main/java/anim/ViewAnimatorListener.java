package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.talnedor.birthdayinvitation.view.ZoomLayout;

/**
 * View animation end callbacks chosen by kind. Kind 12: a zoom layout's animated transform has
 * ended, so its final values are applied exactly and the view (with its scroll indicators) redrawn.
 */
public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public ViewAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            default:
                ((ZoomLayout) target).applyTransform();
                break;
        }
    }
}
