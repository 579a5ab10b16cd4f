package com.google.android.material.navigation;

import android.animation.ValueAnimator;
import android.view.View;

import com.talnedor.birthdayinvitation.onboarding.SplashActivity;

import java.util.ArrayList;

/**
 * Animator update listeners. Kind 11 moves the splash progress bar to the animated value. Built
 * with a list of views and a start time, it moves those views to the animated translation.
 */
public final class AnimatedValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;
    public final long startTime;

    public AnimatedValueUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.startTime = 0L;
    }

    public AnimatedValueUpdateListener(ArrayList views, long startTime) {
        this.kind = -1;
        this.target = views;
        this.startTime = startTime;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (kind == 11) {
            SplashActivity activity = (SplashActivity) target;
            if (activity.progressLayout != null) {
                activity.progressLayout.setProgress((Integer) animation.getAnimatedValue());
            }
            return;
        }
        float y = (Float) animation.getAnimatedValue();
        for (Object view : (ArrayList) target) {
            ((View) view).setTranslationY(y);
        }
    }
}
