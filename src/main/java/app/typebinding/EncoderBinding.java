/*
 * Immutable pair of a model class and the Glide Encoder kept with it; both are fixed at
 * construction.
 */
package app.typebinding;

import com.bumptech.glide.load.Encoder;

// 모델 타입 -> encoder 연결 엔트리
public final class EncoderBinding {
    public final Class modelClass;
    public final Encoder encoder;

    public EncoderBinding(Class modelClass, Encoder encoder) {
        this.modelClass = modelClass;
        this.encoder = encoder;
    }
}
