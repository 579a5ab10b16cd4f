package app.animation.value;

import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;

import java.util.List;

public final class SingleValueFactory extends BaseKeyframeValue {
    /**
     * Each call builds a new FloatKeyframeAnimation over this factory's keyframe list.
     */
    @Override
    public final com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation createAnimation() {
        return new FloatKeyframeAnimation(this.keyframes);
    }

    public SingleValueFactory(List animations) {
        super(animations);
    }
}
