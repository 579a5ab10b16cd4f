/*
 * Keeps two float keyframe factories, one per axis, so each dimension keeps its own keyframe list.
 * Each createAnimation call builds two fresh per-axis animations and combines them.
 */
package app.animation.value;

import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableValue;

import java.util.List;

/**
 * Combines two single-value animatables into one split-dimension animation.
 */
public final class SplitDimensionPathValue implements AnimatableValue {
    public final SingleValueFactory xFactory;
    public final SingleValueFactory yFactory;

    public SplitDimensionPathValue(SingleValueFactory xFactory, SingleValueFactory yFactory) {
        this.xFactory = xFactory;
        this.yFactory = yFactory;
    }

    /**
     * The casts hold because SingleValueFactory.createAnimation always returns a FloatKeyframeAnimation.
     */
    @Override
    public final com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation createAnimation() {
        return new SplitDimensionPathKeyframeAnimation((FloatKeyframeAnimation) xFactory.createAnimation(), (FloatKeyframeAnimation) yFactory.createAnimation());
    }

    /**
     * There is no single keyframe list to return here, because the keyframes live separately in
     * the two factories, so callers must go through createAnimation.
     */
    @Override
    public final List getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public final boolean isStatic() {
        // Because this relies on BaseKeyframeValue.isStatic, a factory with an empty keyframe list
        // counts as static.
        return xFactory.isStatic() && yFactory.isStatic();
    }
}
