/*
 * Immutable record that keeps a data class and a resource class together with the Glide
 * ResourceDecoder stored for that pair of classes.
 */
package app.typebinding;

import com.bumptech.glide.load.ResourceDecoder;

// 타입쌍 -> transcoder 연결 엔트리
public final class TranscoderBinding {
    public final Class dataClass;
    public final Class resourceClass;
    public final ResourceDecoder transcoder;

    public TranscoderBinding(Class dataClass, Class resourceClass, ResourceDecoder transcoder) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcoder = transcoder;
    }
}
