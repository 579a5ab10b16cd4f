package com.google.android.gms.internal.ads;

import android.os.Bundle;

/**
 * Feeds a codec's input: zzh starts, b and c queue plain and encrypted buffers, a sets
 * parameters, zzc rethrows a pending error, zzb flushes, zzg shuts down.
 */
public interface CodecInputFeeder {
    void zzh();

    void c(int index, BufferCryptoInfo cryptoInfo, long presentationTimeUs);

    void b(int index, int size, long presentationTimeUs, int flags);

    void zzc();

    void a(Bundle parameters);

    void zzb();

    void zzg();
}
