package com.google.android.gms.internal.ads;

import com.google.android.gms.common.internal.g_2;

/** The ads service client. */
public final class bd_2 extends g_2 {
}
