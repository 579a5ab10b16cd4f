/*
 * Animator update hook that shifts a shimmer by the animated amount and redraws it.
 */
package app.colorpicker;

import android.animation.ValueAnimator;

import com.talnedor.birthdayinvitation.view.ShimmerWithoutAlpha;

/**
 * {@link android.animation.ValueAnimator.AnimatorUpdateListener} that applies the animated offset to
 * a {@link ShimmerWithoutAlpha}, drops its cached gradient and redraws it.
 */
public final class ShimmerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShimmerWithoutAlpha shimmer;
    public final int offset;

    public ShimmerUpdateListener(ShimmerWithoutAlpha shimmer, int offset) {
        this.shimmer = shimmer;
        this.offset = offset;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int base = ShimmerWithoutAlpha.DEFAULT_OFFSET;
        int animated = (Integer) valueAnimator.getAnimatedValue();
        shimmer.bounds.width();
        shimmer.bounds.width();
        // The translation is the fixed offset plus the animated Integer, so 100 and 30 give 130;
        // an animated value that is not an Integer fails the cast.
        shimmer.translation = offset + animated;
        // Clears the cached gradient so it is not reused after the translation changes; invalidate
        // then requests a redraw.
        shimmer.gradientCache = null;
        shimmer.invalidate();
    }
}
