package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.us;

/** Binds a loop's next value; returns the scope the loop body runs in. */
public interface LoopBinder {
    us d(ScriptValue value);
}
