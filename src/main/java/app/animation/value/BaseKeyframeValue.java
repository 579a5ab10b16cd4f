package app.animation.value;

import com.airbnb.lottie.model.animatable.AnimatableValue;

import java.util.Arrays;
import java.util.List;

/** Abstract value animation value implementation backed by keyframes */
public abstract class BaseKeyframeValue  implements AnimatableValue {
    public final List keyframes;

    public BaseKeyframeValue(List keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public final List getKeyframes() {
        return this.keyframes;
    }

    @Override
    public final boolean isStatic() {
        // An empty list counts as static, as does a single static keyframe. Two or more
        // keyframes never count as static.
        return keyframes.isEmpty() || keyframes.size() == 1 && ((com.airbnb.lottie.value.Keyframe) keyframes.get(0)).isStatic();
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        // An empty list prints as an empty string, not "values=[]".
        if (!this.keyframes.isEmpty()) {
            sb.append("values=")
                    .append(Arrays.toString(this.keyframes.toArray()));
        }
        return sb.toString();
    }
}
