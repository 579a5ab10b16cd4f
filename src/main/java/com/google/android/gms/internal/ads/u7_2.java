package com.google.android.gms.internal.ads;

import java.io.FilterInputStream;
import java.io.InputStream;

/** A stream read to its end in chunks. */
public class u7_2 extends FilterInputStream {
    public u7_2(InputStream in) {
        super(in);
    }
}
