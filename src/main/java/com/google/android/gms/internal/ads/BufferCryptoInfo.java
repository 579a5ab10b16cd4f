package com.google.android.gms.internal.ads;

/** Encryption info of one input buffer. */
public final class BufferCryptoInfo {
}
