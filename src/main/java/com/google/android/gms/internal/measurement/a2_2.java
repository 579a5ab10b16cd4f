package com.google.android.gms.internal.measurement;

/**
 * A shared float helper: (c - a * b) / d. Centres a scaled length in a larger one (d = 2), splits
 * the space left into columns, or solves a 2D cross-product ratio.
 */
public final class a2_2 {
    private a2_2() {}

    public static float e(float a, float b, float c, float d) {
        return (c - a * b) / d;
    }
}
