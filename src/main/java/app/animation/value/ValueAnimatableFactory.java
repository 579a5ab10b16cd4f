/*
 * Keyframe-backed value whose int type, fixed at construction, selects which animation class
 * createAnimatable builds over the shared keyframe list.
 */
package app.animation.value;

import b4.j_2;
import b4.n_2;

import java.util.List;

public final class ValueAnimatableFactory extends BaseKeyframeValue {
    public final int type;

    public ValueAnimatableFactory(List keyframes, int type) {
        super(keyframes);
        this.type = type;
    }

    @Override
    public final b4.e_2 createAnimatable() { return switch (type) {
            case 0 -> new b4.f_2(this.keyframes, 0);
            case 1 -> new j_2(this.keyframes, 0);
            case 2 -> new b4.f_2(this.keyframes, 1);
            case 3 -> new j_2(this.keyframes, 1);
            case 4 -> new j_2(this.keyframes, 2);
            default -> new n_2(this.keyframes);
        };
    }
}
