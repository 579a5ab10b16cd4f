package androidx.swiperefreshlayout.widget;

import android.view.animation.Animation;

import com.talnedor.birthdayinvitation.widgets.FadingTextView;

/**
 * Animation listeners, picked by kind: 2 moves a fading text view on to its next text once the
 * old one has faded out.
 */
public final class FadingTextCycleListener implements Animation.AnimationListener {

    public final int kind;
    public final Object target;

    public FadingTextCycleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FadingTextView view = (FadingTextView) target;
        if (!view.attached || view.texts.length == 0) return;
        view.index = (view.index + 1) % view.texts.length;
        view.cycleText();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
