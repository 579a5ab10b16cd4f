package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

/** Binds a loop's next value; returns the scope the loop body runs in. */
public interface c0_2 {
    us d(n_2 value);
}
