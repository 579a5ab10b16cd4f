package app.typebinding;

import t6.k;

// 타입쌍 -> transcoder 연결 엔트리
public final class TranscoderBinding {
    public final Class dataClass;
    public final Class resourceClass;
    public final k transcoder;

    /**
     * All fields are final and are set only once, here.
     */
    public TranscoderBinding(Class dataClass, Class resourceClass, k transcoder) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcoder = transcoder;
    }
}
