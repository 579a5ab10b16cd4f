package com.google.android.gms.internal.play_billing;

/** The value of a failed future. b stands in when the failure itself cannot be recorded. */
public final class z0_2 {
    public static final z0_2 b = new z0_2(new Throwable("Failure occurred while trying to finish a future."));

    public final Throwable a;

    public z0_2(Throwable a) {
        if (a == null) throw new NullPointerException();
        this.a = a;
    }
}
