/*
 * Keyframe-backed value whose createAnimatable wraps the inherited keyframe list in a new q_2 on
 * every call.
 */
package app.animation.value;

import b4.q_2;

import java.util.ArrayList;

public final class PathValueFactory extends BaseKeyframeValue {
    public PathValueFactory(ArrayList animations) {
        super(animations);
    }

    @Override
    public final b4.e_2 createAnimatable() {
        return new q_2(this.keyframes);
    }
}
