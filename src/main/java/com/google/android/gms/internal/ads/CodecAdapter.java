/*
 * Declares the operations through which the player drives a MediaCodec: calls address buffers by
 * index with presentation times, and also take a surface, a scaling mode, a parameters bundle and
 * a listener for free input buffers.
 */
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import java.nio.ByteBuffer;

/** A media codec as the player drives it. */
public interface CodecAdapter {
    void a(int index, BufferCryptoInfo cryptoInfo, long presentationTimeUs);

    ByteBuffer b(int index);

    ByteBuffer c(int index);

    void d(Surface surface);

    void e(int index, int size, long presentationTimeUs, int flags);

    void f(int index, long renderTimeNs);

    void g(int scalingMode);

    boolean h(InputBufferListener listener);

    int i(MediaCodec.BufferInfo bufferInfo);

    void j(int index);

    void k(Bundle parameters);

    int zza_2();

    MediaFormat zzc();

    void zzi();

    void zzj();

    void zzm();
}
