package com.google.android.gms.internal.ads;

/**
 * What one brand-kit fill has used up so far: a the first phone, b the second phone, c the
 * address. Later matching lines are emptied instead of repeating them.
 */
public final class BrandFillUsage {
    public boolean a;
    public boolean b;
    public boolean c;
}
