package com.google.android.gms.internal.ads;

/**
 * A paging configuration: pages of a items, the next page asked for b items before the end, and
 * a first load of c items; d is the first load's multiple of a page.
 */
public final class PageSizeConfig {
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public PageSizeConfig(int a, int b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
