package com.google.android.gms.internal.play_billing;

/** The value of a cancelled future; a tells whether it was cancelled with interruption. */
public final class w0 {
    public final boolean a;

    public w0(boolean a) {
        this.a = a;
    }
}
