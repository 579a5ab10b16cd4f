package com.google.android.gms.internal.ads;

import com.google.android.gms.common.internal.BoundServiceClient;

/** The ads service client. */
public final class bd_2 extends BoundServiceClient {
}
