package com.google.android.gms.internal.ads;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.recyclerview.widget.IntRingQueue;

import java.util.ArrayDeque;

/**
 * Receives a codec's callbacks on thread b (handler c) and queues them under lock a: free input
 * buffers in d, output buffers in e (-2 marks a format change), their infos in f and the formats
 * in g; h is the current output format. l counts pending flushes, m is set on shutdown, j, k and
 * n hold errors to rethrow, o hears of free input buffers.
 */
public final class CodecCallbackQueue extends MediaCodec.Callback {
    public final Object a = new Object();
    public final HandlerThread b;
    public Handler c;
    public final IntRingQueue d = new IntRingQueue();
    public final IntRingQueue e = new IntRingQueue();
    public final ArrayDeque<MediaCodec.BufferInfo> f = new ArrayDeque<>();
    public final ArrayDeque<MediaFormat> g = new ArrayDeque<>();
    public MediaFormat h;
    public MediaFormat i;
    public MediaCodec.CodecException j;
    public MediaCodec.CryptoException k;
    public long l;
    public boolean m;
    public IllegalStateException n;
    public InputBufferListener o;

    public CodecCallbackQueue(HandlerThread b) {
        this.b = b;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        synchronized (a) {
            addLast(d, index);
            if (o != null) o.a();
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        synchronized (a) {
            if (i != null) {
                addFormat(i);
                i = null;
            }
            addLast(e, index);
            f.add(info);
        }
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException exception) {
        synchronized (a) {
            j = exception;
        }
    }

    @Override
    public void onCryptoError(MediaCodec codec, MediaCodec.CryptoException exception) {
        synchronized (a) {
            k = exception;
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        synchronized (a) {
            addFormat(format);
            i = null;
        }
    }

    /** Drops everything queued; the last queued format comes back before the next output. */
    public void a() {
        if (!g.isEmpty()) i = g.getLast();
        d.b = d.c = 0;
        e.b = e.c = 0;
        f.clear();
        g.clear();
    }

    private void addFormat(MediaFormat format) {
        addLast(e, -2);
        g.add(format);
    }

    private static void addLast(IntRingQueue ring, int value) {
        ring.a[ring.c] = value;
        ring.c = (ring.c + 1) & ring.d;
        if (ring.c == ring.b) {
            int size = ring.a.length;
            int[] grown = new int[size * 2];
            System.arraycopy(ring.a, ring.b, grown, 0, size - ring.b);
            System.arraycopy(ring.a, 0, grown, size - ring.b, ring.b);
            ring.a = grown;
            ring.b = 0;
            ring.c = size;
            ring.d = grown.length - 1;
        }
    }
}
