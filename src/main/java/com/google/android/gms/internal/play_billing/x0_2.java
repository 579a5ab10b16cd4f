package com.google.android.gms.internal.play_billing;

/** Set on a future while it follows another: when the other finishes, its outcome is copied. */
public final class x0_2 implements Runnable {
    final g1_2 a;
    final o1_2<?> b;

    public x0_2(g1_2 a, o1_2<?> b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (a.a != this) return;
        if (g1_2.N.i0(a, this, p1_2.h(b))) p1_2.j(a);
    }
}
