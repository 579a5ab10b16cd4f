package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.talnedor.birthdayinvitation.view.ZoomButton;

/**
 * Animator end callbacks chosen by kind. Kind 11 hides the zoom button's indicator strip once its
 * fade-out has finished.
 */
public final class ApplicationInfo2 extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public ApplicationInfo2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            default:
                ((ZoomButton) target).zoomIndicatorView.setVisibility(View.GONE);
                break;
        }
    }
}
