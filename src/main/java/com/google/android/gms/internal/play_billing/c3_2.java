/*
 * Holds the UTF-8 charset in one shared constant for text encoding and decoding.
 */
package com.google.android.gms.internal.play_billing;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The shared charset constant. */
public final class c3_2 {
    public static final Charset a = StandardCharsets.UTF_8;

    private c3_2() {}
}
