package com.google.android.gms.internal.ads;

import android.media.LoudnessCodecController;
import android.media.MediaCodec;

import java.util.HashSet;

/** Keeps codecs registered with the loudness controller g (API 35); d holds the codecs. */
public final class LoudnessCodecRegistry {
    public Object g;
    public final HashSet<MediaCodec> d = new HashSet<>();

    /** Unregisters codec. */
    public void g(MediaCodec codec) {
        if (d.remove(codec) && g != null) ((LoudnessCodecController) g).removeMediaCodec(codec);
    }
}
