/*
 * Holds the parts of a layer transform as public final fields, each stored once by the
 * constructor: a start point, an anchor, a position and a rotation of type ValueAnimatableFactory,
 * and scale, skew, skew angle, opacity and stroke opacity of type SingleValueFactory. The
 * constructor stores the references exactly as passed and performs no checks.
 */
package app.animation.value;

import com.airbnb.lottie.c0_2;

/**
 * Convenience class for animating transforms
 */
public final class AnimatableTransform implements f4.b_2 {
    public final a4.c_2 startPoint;
    public final AnimatableValue anchor;
    /**
     * Position and rotation take a ValueAnimatableFactory, so the type number each one carries
     * decides which animation class it builds.
     */
    public final ValueAnimatableFactory position;
    public final SingleValueFactory scale;
    public final ValueAnimatableFactory rotation;
    public final SingleValueFactory skew;
    public final SingleValueFactory skewAngle;
    public final SingleValueFactory opacity;
    public final SingleValueFactory strokeOpacity;

    public AnimatableTransform(a4.c_2 startPoint, AnimatableValue anchor,  ValueAnimatableFactory position, SingleValueFactory scale, ValueAnimatableFactory rotation, SingleValueFactory skew, SingleValueFactory skewAngle, SingleValueFactory opacity, SingleValueFactory strokeOpacity) {
        this.startPoint = startPoint;
        this.anchor = anchor;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.opacity = opacity;
        this.strokeOpacity = strokeOpacity;
    }

    @Override
    public final a4.d_2 a(c0_2 lottieDrawable, g4.b_2 baseLayer) {
        return null;
    }
}
