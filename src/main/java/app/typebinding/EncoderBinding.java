package app.typebinding;

import t6.l_2;

// 모델 타입 -> encoder 연결 엔트리
public final class EncoderBinding {
    public final Class modelClass;
    public final l_2 encoder;

    /**
     * The fields are final, so a binding never changes after construction.
     */
    public EncoderBinding(Class modelClass, l_2 encoder) {
        this.modelClass = modelClass;
        this.encoder = encoder;
    }
}
