package app.seekbar;

import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import com.creativetoolsstudio.seekbar.widgets.discreteseekbar.internal.Marker;

/** The seek bar's marker drawable, opened or closed by an animation its updater steps. */
public abstract class AnimatedMarkerDrawable extends Drawable {
    public Runnable updater;
    public long startTime;
    public int duration;
    public Interpolator interpolator;
    public boolean running;
    public boolean opening;
    public Marker marker;
    public float animationValue;

    public static void setAnimationValue(AnimatedMarkerDrawable drawable, float value) {
        drawable.animationValue = value;
        drawable.invalidateSelf();
    }
}
