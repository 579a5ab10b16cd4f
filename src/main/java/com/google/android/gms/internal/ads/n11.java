package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.List;

/** The empty list the ads code shares. */
public final class n11 {
    public static final List<Object> b = Collections.emptyList();

    private n11() {}
}
