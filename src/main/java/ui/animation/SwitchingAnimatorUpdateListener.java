/*
 * Per-frame animator callback whose kind picks the target type and how the current animated value
 * is applied to it. Some kinds push one value into a view, toolbar, seek bar, sheet callback or
 * tab strip. Kinds 3 to 8 write named animated values into an indicator drawable's state object
 * and then notify that drawable's listener with the same object. Targets and values are cast
 * without checks, so each kind must be paired with a matching target and an animator that produces
 * values of the expected boxed type.
 */
package ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.creativetoolsstudio.seekbar.widgets.discreteseekbar.DiscreteSeekBar;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import app.callbacks2.BlurChangeListener;

import indicator.BaseIndicatorDrawable;
import indicator.ProgressIndicatorDrawable;
import indicator.ScaleIndicatorDrawable;
import indicator.StrokeIndicatorDrawable;

import indicatorlistener.AnimationOwner;

import indicatorstate.ColorAnimationState;
import indicatorstate.CoordinateAnimationState;
import indicatorstate.CoordinatePairState;
import indicatorstate.RingAnimationState;
import indicatorstate.ScaleAnimationState;
import indicatorstate.ScaleValueState;

import sheet.BottomSheetCallback;

import v7.DrawableHolder;

public final class SwitchingAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Values above 12, and negatives, take the default TabLayout scroll.
     */
    public final int kind;
    public final Object target;

    public SwitchingAnimatorUpdateListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.kind) {
            // Ignores the animated value; each frame only invalidates the view so it is drawn
            // again.
            case 0:
                ((View) this.target).invalidate();
                break;
            case 1:
                Object scaledTarget = this.target;
                View view = (View) scaledTarget;
                // One Float drives both axes, so the scaling stays uniform: e.g. 0.5 halves width
                // and height about the pivot. The target must be a TextView or the second cast
                // fails.
                float floatValue = ((Float) animation.getAnimatedValue()).floatValue();
                TextView textView = (TextView) view;
                textView.setScaleX(floatValue);
                textView.setScaleY(floatValue);
                break;
            case 2:
                ((TextInputLayout) this.target).d1.A(((Float) animation.getAnimatedValue()).floatValue());
                break;
            case 3:
                BaseIndicatorDrawable baseIndicatorDrawable = (BaseIndicatorDrawable) this.target;
                // getClass() throws NullPointerException on a null target before any value is
                // read.
                baseIndicatorDrawable.getClass();
                // getAnimatedValue(String) returns null for a name the animator does not define,
                // so each name must match one of the animator's PropertyValuesHolders, or
                // intValue() throws NullPointerException.
                int intValue = ((Integer) animation.getAnimatedValue("ANIMATION_COLOR")).intValue();
                int intValue2 = ((Integer) animation.getAnimatedValue("ANIMATION_COLOR_REVERSE")).intValue();
                // The drawable's shared state is cast to the color state and changed in place, so
                // kind 3 needs a drawable whose state really is a ColorAnimationState.
                ColorAnimationState colorAnimationState = (ColorAnimationState) baseIndicatorDrawable.state;
                colorAnimationState.color = intValue;
                colorAnimationState.colorReverse = intValue2;
                AnimationOwner animationOwner = baseIndicatorDrawable.listener;
                // With no listener the state is still updated but nothing is notified; the same
                // holds for kinds 4 to 8.
                if (animationOwner != null) {
                    animationOwner.onUpdate(colorAnimationState);
                    break;
                }
                break;
            case 4:
                StrokeIndicatorDrawable strokeIndicatorDrawable = (StrokeIndicatorDrawable) this.target;
                strokeIndicatorDrawable.getClass();
                int intValue3 = ((Integer) animation.getAnimatedValue("ANIMATION_COLOR")).intValue();
                int intValue4 = ((Integer) animation.getAnimatedValue("ANIMATION_COLOR_REVERSE")).intValue();
                // Radius and stroke are animated as well, six named Integer values in all, each
                // with its own reverse counterpart.
                int intValue5 = ((Integer) animation.getAnimatedValue("ANIMATION_RADIUS")).intValue();
                int intValue6 = ((Integer) animation.getAnimatedValue("ANIMATION_RADIUS_REVERSE")).intValue();
                int intValue7 = ((Integer) animation.getAnimatedValue("ANIMATION_STROKE")).intValue();
                int intValue8 = ((Integer) animation.getAnimatedValue("ANIMATION_STROKE_REVERSE")).intValue();
                // Unlike kind 3, this writes the drawable's ringState field rather than casting
                // its generic state.
                RingAnimationState ringAnimationState = strokeIndicatorDrawable.ringState;
                ringAnimationState.color = intValue3;
                ringAnimationState.colorReverse = intValue4;
                ringAnimationState.radius = intValue5;
                ringAnimationState.radiusReverse = intValue6;
                ringAnimationState.stroke = intValue7;
                ringAnimationState.strokeReverse = intValue8;
                AnimationOwner animationOwner2 = strokeIndicatorDrawable.listener;
                if (animationOwner2 != null) {
                    animationOwner2.onUpdate(ringAnimationState);
                    break;
                }
                break;
            case 5:
                ScaleIndicatorDrawable scaleIndicatorDrawable = (ScaleIndicatorDrawable) this.target;
                scaleIndicatorDrawable.getClass();
                int intValue9 = ((Integer) animation.getAnimatedValue("ANIMATION_COLOR")).intValue();
                int intValue10 = ((Integer) animation.getAnimatedValue("ANIMATION_COLOR_REVERSE")).intValue();
                // Scale arrives as an Integer property, not a Float, so the animator must be built
                // with int values for both scale names.
                int intValue11 = ((Integer) animation.getAnimatedValue("ANIMATION_SCALE")).intValue();
                int intValue12 = ((Integer) animation.getAnimatedValue("ANIMATION_SCALE_REVERSE")).intValue();
                ScaleAnimationState scaleAnimationState = scaleIndicatorDrawable.scaleState;
                scaleAnimationState.color = intValue9;
                scaleAnimationState.colorReverse = intValue10;
                scaleAnimationState.scale = intValue11;
                scaleAnimationState.scaleReverse = intValue12;
                AnimationOwner animationOwner3 = scaleIndicatorDrawable.listener;
                if (animationOwner3 != null) {
                    animationOwner3.onUpdate(scaleAnimationState);
                    break;
                }
                break;
            case 6:
                BaseIndicatorDrawable baseIndicatorDrawable2 = (BaseIndicatorDrawable) this.target;
                baseIndicatorDrawable2.getClass();
                // Single-coordinate variant; kind 7 adds a reverse coordinate, and each casts the
                // state to its own class.
                int intValue13 = ((Integer) animation.getAnimatedValue("ANIMATION_COORDINATE")).intValue();
                CoordinateAnimationState coordinateAnimationState = (CoordinateAnimationState) baseIndicatorDrawable2.state;
                coordinateAnimationState.coordinate = intValue13;
                AnimationOwner animationOwner4 = baseIndicatorDrawable2.listener;
                if (animationOwner4 != null) {
                    animationOwner4.onUpdate(coordinateAnimationState);
                    break;
                }
                break;
            case 7:
                BaseIndicatorDrawable baseIndicatorDrawable3 = (BaseIndicatorDrawable) this.target;
                baseIndicatorDrawable3.getClass();
                int intValue14 = ((Integer) animation.getAnimatedValue("ANIMATION_COORDINATE")).intValue();
                int intValue15 = ((Integer) animation.getAnimatedValue("ANIMATION_COORDINATE_REVERSE")).intValue();
                CoordinatePairState coordinatePairState = (CoordinatePairState) baseIndicatorDrawable3.state;
                coordinatePairState.coordinate = intValue14;
                coordinatePairState.coordinateReverse = intValue15;
                AnimationOwner animationOwner5 = baseIndicatorDrawable3.listener;
                if (animationOwner5 != null) {
                    animationOwner5.onUpdate(coordinatePairState);
                    break;
                }
                break;
            case 8:
                ProgressIndicatorDrawable progressIndicatorDrawable = (ProgressIndicatorDrawable) this.target;
                ScaleValueState scaleValueState = progressIndicatorDrawable.valueState;
                // Reads the animator's single unnamed value, unlike kinds 3 to 7, which read named
                // properties.
                scaleValueState.value = (Integer) animation.getAnimatedValue();
                AnimationOwner animationOwner6 = progressIndicatorDrawable.listener;
                if (animationOwner6 != null) {
                    animationOwner6.onUpdate(scaleValueState);
                    break;
                }
                break;
            // The Float reaches the DiscreteSeekBar through the listener's seekBar field, which is
            // cast on every frame.
            case 9:
                ((DiscreteSeekBar) ((BlurChangeListener) this.target).seekBar).setAnimationPosition(((Float) animation.getAnimatedValue()).floatValue());
                break;
            // The Integer alpha goes straight to the toolbar's scrim on each frame.
            case 10:
                ((CollapsingToolbarLayout) this.target).setScrimAlpha(((Integer) animation.getAnimatedValue()).intValue());
                break;
            // Invalidates the holder's drawable so it redraws; the animated value is not read.
            case 11:
                ((DrawableHolder) this.target).invalidateSelf();
                break;
            case 12:
                Object sheetTarget = this.target;
                float floatValue2 = ((Float) animation.getAnimatedValue()).floatValue();
                BottomSheetCallback bottomSheetCallback = ((BottomSheetBehavior) sheetTarget).P;
                // The behaviour's BottomSheetCallback field may be null, and in that case this
                // frame's progress is dropped.
                if (bottomSheetCallback != null) {
                    bottomSheetCallback.setProgress(floatValue2);
                    break;
                }
                break;
            // Scrolls horizontally to the Integer x position, keeping y at 0.
            default:
                ((TabLayout) this.target).scrollTo(((Integer) animation.getAnimatedValue()).intValue(), 0);
                break;
        }
    }
}
