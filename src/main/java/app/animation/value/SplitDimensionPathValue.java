package app.animation.value;

import b4.i_2;
import b4.o_2;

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
     * The casts hold because SingleValueFactory.createAnimatable always returns an i_2.
     */
    @Override
    public final b4.e_2 createAnimatable() {
        return new o_2((i_2) xFactory.createAnimatable(), (i_2) yFactory.createAnimatable());
    }

    /**
     * This value has no keyframe list of its own, so callers must go through xFactory and
     * yFactory.
     */
    @Override
    public final List getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    /**
     * Static only when both axes are static; one animated axis makes the whole value animated.
     */
    @Override
    public final boolean isStatic() {
        return xFactory.isStatic() && yFactory.isStatic();
    }
}
