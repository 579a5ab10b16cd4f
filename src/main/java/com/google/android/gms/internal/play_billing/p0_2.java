package com.google.android.gms.internal.play_billing;

import java.util.AbstractSet;

/** A set that never changes after it is built. */
public abstract class p0_2 extends AbstractSet<Object> {
}
