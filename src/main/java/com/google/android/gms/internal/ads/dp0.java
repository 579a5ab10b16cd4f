package com.google.android.gms.internal.ads;

/** An ad measurement session; a finishes it. */
public final class dp0 {
    private boolean finished;

    public void a() {
        finished = true;
    }
}
