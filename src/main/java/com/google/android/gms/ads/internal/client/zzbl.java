package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

/** Hears that an ad failed to load. */
public interface zzbl {
    void zze(int errorCode) throws RemoteException;
}
