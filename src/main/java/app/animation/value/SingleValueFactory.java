package app.animation.value;

import b4.i_2;

import java.util.List;

public final class SingleValueFactory extends BaseKeyframeValue {
    /**
     * Each call builds a new i_2 over this factory's keyframe list.
     */
    @Override
    public final b4.e_2 createAnimatable() {
        return new i_2(this.keyframes);
    }

    public SingleValueFactory(List animations) {
        super(animations);
    }
}
