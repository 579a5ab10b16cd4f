package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.List;

/** The empty list the ads code shares. */
public final class SharedEmptyList {
    public static final List<Object> b = Collections.emptyList();

    private SharedEmptyList() {}
}
